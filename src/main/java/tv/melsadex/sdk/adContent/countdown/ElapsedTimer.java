/*
 * Counts elapsed time on a Handler by adding a fixed interval per tick, and reports each new whole
 * second to a listener. start posts a TickRunnable that reposts itself; stop removes it. The count
 * is a sum of intervals, not clock time, and stop keeps it.
 */
package tv.melsadex.sdk.adContent.countdown;

import android.os.Handler;

public class ElapsedTimer {

    protected Handler handler;
    long intervalMillis;
    double elapsedMillis;
    private Runnable tickRunnable;
    private int lastSecond;
    private boolean running;
    private ElapsedListener listener;

    public ElapsedTimer(ElapsedListener listener, long intervalMillis) {
        tickRunnable = new TickRunnable(this);
        handler = new Handler();
        elapsedMillis = 0;
        lastSecond = 0;
        running = false;
        this.listener = listener;
        this.intervalMillis = intervalMillis;
    }

    final void notifySecond() {
        // With an interval over a second, seconds are skipped: 1500 ms per tick reports 1, then 3.
        if ((int)(elapsedMillis / 1000) <= lastSecond) {
            return;
        }
        lastSecond = (int)(elapsedMillis / 1000);
        if (listener != null) {
            listener.onSecond(lastSecond);
        }
    }

    public void stop() {
        running = false;
        if (handler != null) {
            handler.removeCallbacks(tickRunnable);
        }
    }

    public int getSeconds() {
        return lastSecond;
    }

    public void start() {
        if (handler == null) {
            handler = new Handler();
        }
        if (running) {
            return;
        }
        running = true;
        handler.post(tickRunnable);
    }

    public interface ElapsedListener {
        /**
         * Triggered when a second has elapsed
         * @param seconds int
         */
        void onSecond(int seconds);
    }
}
