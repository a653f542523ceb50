/*
 * Counts down a number of seconds on an Android CountDownTimer, writing the remaining whole
 * seconds to attached TextViews and DonutProgress views on each tick and calling listeners at the
 * end. The constructor starts the timer, so each instance is running when returned. Attaching
 * after the end calls the listener at once.
 */
package tv.melsadex.sdk.adContent.countdown;

import android.os.CountDownTimer;
import android.widget.TextView;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import adserver.log.Logger;
import tv.melsadex.sdk.adContent.views.componentView.DonutProgress;

public class CountdownManager {
    private Set<TextView> textViews;
    private Set<DonutProgress> progressViews;
    private boolean finished;
    private boolean cancelled;
    private TickCountdownTimer timer;
    /**
     * Updated only on ticks; the attach methods and restart read it.
     */
    private int remainingMillis = 0;
    private CopyOnWriteArrayList<CountdownListener> listeners;
    /**
     * Passed to CountDownTimer as its interval in milliseconds, so the public constructors tick
     * every 100 ms or 10 ms.
     */
    private int intervalSeconds;

    public CountdownManager(int seconds) {
        this(seconds, 100, null, null, null);
    }

    public CountdownManager(int seconds, TextView textView, CountdownListener listener) {
        this(seconds, 10, textView, null, listener);
    }

    public CountdownManager(int seconds, DonutProgress progressView, CountdownListener listener) {
        this(seconds, 10, null, progressView, listener);
    }
    /**
     * Example: seconds 5 gives 5000 ms, and the views show "5" with progress 5000 before the first
     * tick.
     */
    private CountdownManager(int seconds, int intervalSeconds, TextView textView, DonutProgress progressView, CountdownListener listener) {
        int millis = seconds * 1000;
        this.intervalSeconds = intervalSeconds;
        remainingMillis = millis;
        timer = new TickCountdownTimer(remainingMillis, this.intervalSeconds);
        listeners = new CopyOnWriteArrayList<>();
        textViews = new HashSet<>();
        progressViews = new HashSet<>();
        if (textView != null) {
            textViews.add(textView);
        }
        if (progressView != null) {
            progressViews.add(progressView);
        }
        if (listener != null) {
            listeners.add(listener);
        }
        updateTextViews(seconds);
        updateProgressViews(seconds, millis);
        cancelled = false;
        timer.start();
    }

    public void attachTextView(TextView textView, CountdownListener listener) {
        // Removing first keeps one listener from being added twice, since the list allows
        // duplicates.
        removeListener(textView, listener);
        if (listeners == null || textViews == null) {
            Logger.debug("CountdownManager", "SkipCountdown not initialized");
            listener.onFinished();
        } else {
            if (finished) {
                listener.onFinished();
            } else {
                // Division truncates while ticks round up: at 4300 ms this shows "4" and the next
                // tick shows "5".
                textView.setText(Integer.toString(remainingMillis / 1000));
                textViews.add(textView);
                listeners.add(listener);
            }
        }
    }

    public void removeListener(TextView textView, CountdownListener listener) {
        if (listeners != null && textViews != null) {
            if (!textViews.isEmpty()) {
                textViews.remove(textView);
            }
            if (!listeners.isEmpty()) {
                listeners.remove(listener);
            }
        }
    }

    /**
     * Unlike attachTextView, nothing is removed first, so a listener attached twice here is called
     * twice.
     */
    public void attachProgress(DonutProgress view, CountdownListener listener) {
        if (listeners == null || progressViews == null) {
            Logger.debug("CountdownManager", "SkipCountdown not initialized");
            listener.onFinished();
        } else {
            if (finished) {
                listener.onFinished();
            } else {
                view.setText(Integer.toString(remainingMillis / 1000));
                view.setProgress(remainingMillis);
                progressViews.add(view);
                listeners.add(listener);
            }
        }
    }

    public void restart() {
        // Once finished or out of time this does nothing; otherwise a new timer counts from the
        // last ticked remainder.
        if (!finished && remainingMillis > 0) {
            timer.cancel();
            timer = new TickCountdownTimer(remainingMillis, intervalSeconds);
            timer.start();
            cancelled = false;
        }
    }

    /**
     * Only cancels the timer: finished stays false and no listener is called.
     */
    public void onFinished() {
        timer.cancel();
    }

    private void updateTextViews(int seconds) {
        if (textViews != null) {
            for (TextView textView : textViews) {
                textView.setText(String.valueOf(seconds));
            }
        }
    }

    private void updateProgressViews(int seconds, long millis) {
        if (progressViews != null) {
            for (DonutProgress progressView : progressViews) {
                progressView.setText(String.valueOf(seconds));
                progressView.setProgress(millis);
            }
        }
    }

    /**
     * After this, isCancelled is true until a restart that runs, and that restart has no views or
     * listeners.
     */
    public void release() {
        timer.cancel();
        if (textViews != null) {
            textViews.clear();
        }
        if (progressViews != null) {
            progressViews.clear();
        }
        if (listeners != null) {
            listeners.clear();
        }
        cancelled = true;
    }

    public boolean isFinished() {
        return finished;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public boolean isTrackingView(TextView textView) {
        return textViews != null && textViews.contains(textView);
    }

    private class TickCountdownTimer extends CountDownTimer {

        TickCountdownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            CountdownManager.this.remainingMillis = (int) millisUntilFinished;
            // Rounds up: 4300 ms gives 5 and 4000 ms gives 4.
            int seconds = (int) Math.ceil((double) millisUntilFinished / 1000);
            updateTextViews(seconds);
            updateProgressViews(seconds, millisUntilFinished);
        }

        @Override
        public void onFinish() {
            finished = true;
            if (listeners == null) {
                return;
            }
            // The CopyOnWriteArrayList iterator walks a snapshot, so removing during the loop is
            // allowed; each listener is called once and dropped.
            for (CountdownListener listener : listeners) {
                listener.onFinished();
                listeners.remove(listener);
            }
        }

    }
}
