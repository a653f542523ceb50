/*
 * One-shot countdown whose tick interval equals its duration; on expiry it sets a flag read by
 * isFinished, then calls the subclass hook.
 */
package tv.melsadex.utils;

import android.os.CountDownTimer;

public abstract class FinishAwareCountDownTimer extends CountDownTimer {

    private boolean finished = false;

    public FinishAwareCountDownTimer(int milliseconds) {
        super(milliseconds, milliseconds);
    }

    public boolean isFinished() {
        return finished;
    }

    @Override
    public void onTick(long millisUntilFinished) {

    }

    @Override
    public void onFinish() {
        // Set first, so isFinished already reports true inside onTimerFinished.
        finished = true;
        onTimerFinished();
    }

    protected abstract void onTimerFinished();
}
