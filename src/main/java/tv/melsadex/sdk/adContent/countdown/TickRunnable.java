/*
 * Each run adds one interval to the timer's count, reports any new whole second and reposts itself
 * until stop removes it.
 */
package tv.melsadex.sdk.adContent.countdown;

class TickRunnable implements Runnable {

    final ElapsedTimer timer;

    TickRunnable(final ElapsedTimer timer) {
        this.timer = timer;
    }

    @Override
    public void run() {
        timer.elapsedMillis += timer.intervalMillis;
        timer.notifySecond();
        if (timer.handler != null) {
            timer.handler.postDelayed(this, timer.intervalMillis);
        }
    }
}
