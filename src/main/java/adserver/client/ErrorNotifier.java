/*
 * Runnable that delivers an already chosen error to the listener on the main looper;
 * VideoPlayer.onError posts it after stopping the timeout timer.
 */
package adserver.client;

import tv.melsadex.utils.MelsadexError;

/**
 * Implment a runnable responsible of notifying an error to the listener from a main thread
 */
class ErrorNotifier implements Runnable {
    final MelsadexError error;
    final VideoPlayer client;

    ErrorNotifier(VideoPlayer client, MelsadexError error) {
        this.client = client;
        this.error = error;
    }

    public void run() {
        if (client.listener != null) {
            client.listener.onError(error);
        }
    }
}
