/*
 * Runnable posted to the main-looper handler when the server answers with an unsuccessful status;
 * it reports a server error to the listener and stops the timeout timer so that timer cannot
 * report a second error.
 */
package adserver.client;

import net.jalvovia.HttpResponse;
import tv.melsadex.utils.MelsadexError;

/**
 * Implement a runnable responsible of notifying an HttpResponse to the listener from a main thread
 */
class ResponseNotifier implements Runnable {
    final VideoPlayer client;
    final HttpResponse response;

    ResponseNotifier(VideoPlayer client, HttpResponse response) {
        this.client = client;
        this.response = response;
    }

    public void run() {
        MelsadexError error = MelsadexError.AdServerBadResponse;
        if (!response.isSuccessful()) {
            error = MelsadexError.AdServerError;
        }
        if (client.listener != null) {
            client.listener.onError(error);
        }
        if (client.timeoutTimer != null) {
            client.timeoutTimer.cancel();
        }
    }
}
