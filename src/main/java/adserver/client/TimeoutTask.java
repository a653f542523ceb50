/*
 * Countdown timer that requestAd starts; when it expires it reports a timeout to the listener,
 * choosing the parse-timeout error if the ad had already begun loading.
 */
package adserver.client;

import tv.melsadex.utils.FinishAwareCountDownTimer;
import tv.melsadex.utils.MelsadexError;

/**
 * Implements a timer to notify the timeout to the listener
 */
class TimeoutTask extends FinishAwareCountDownTimer {
    final VideoPlayer client;

    TimeoutTask(VideoPlayer client, int timeoutMillis) {
        super(timeoutMillis);
        this.client = client;
    }

    @Override
    protected void onTimerFinished() {
        if (client.listener != null) {
            if (client.vastParsing) {
                client.listener.onError(MelsadexError.VastParseTimeout);
            } else {
                client.listener.onError(MelsadexError.Timeout);
            }
        }
        // Clearing the field lets the next requestAd create and start a new timer.
        client.vastParsing = false;
        client.timeoutTimer = null;
    }
}
