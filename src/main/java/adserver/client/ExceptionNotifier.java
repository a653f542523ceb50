/*
 * Runnable posted to the main-looper handler by onFailure; it maps the transport exception to a
 * listener error, a socket timeout becoming the timeout error and anything else a server error.
 */
package adserver.client;

import java.net.SocketTimeoutException;

import tv.melsadex.utils.MelsadexError;

/**
 * Implement a runnable responsible of notifying an error to the listener from a main thread
 */
class ExceptionNotifier implements Runnable {
    final VideoPlayer client;
    final Exception exception;

    ExceptionNotifier(VideoPlayer client, Exception exception) {
        this.client = client;
        this.exception = exception;
    }

    public void run() {
        if (client.listener != null) {
            if (exception instanceof SocketTimeoutException) {
                client.listener.onError(MelsadexError.Timeout);
            } else {
                client.listener.onError(MelsadexError.AdServerError);
            }
        }
    }
}
