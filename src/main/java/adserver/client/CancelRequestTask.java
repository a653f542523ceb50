/*
 * Runnable that cancel() starts on a new thread to abort the in-flight HTTP call and drop the
 * client, so the next request builds a fresh one.
 */
package adserver.client;

import adserver.log.Logger;

/**
 * Implements a runnable to cancel the http call
 */
class CancelRequestTask implements Runnable {
    final VideoPlayer client;

    CancelRequestTask(VideoPlayer client) {
        this.client = client;
    }

    public void run() {
        try {
            client.httpCall.cancel(client.httpClient);
            client.httpClient = null;
        } catch (Exception e) {
            Logger.error(VideoPlayer.TAG, "Error while cancelling request", e);
        }
    }
}
