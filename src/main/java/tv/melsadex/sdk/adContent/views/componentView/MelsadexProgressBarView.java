/*
 * A ProgressBar that follows playback. setPosition takes a position in milliseconds and a duration
 * in seconds, and animateProgress turns them into progress through computeProgress. Steps of more
 * than 1000 ms set the progress at once. Smaller forward steps animate linearly over the step's
 * length, with lastPosition remembering the previous step. reset cancels the animator and hides
 * the bar. applyConfig decides between VISIBLE and GONE. lastPosition and duration are saved only
 * when SaveStateConfig.flavorConfig is true.
 */
package tv.melsadex.sdk.adContent.views.componentView;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ProgressBar;

import tv.melsadex.adserver.adData.setting.components.ProgressBarMelsadex;
import tv.melsadex.sdk.adContent.container.state.config.SaveStateConfig;

public class MelsadexProgressBarView extends ProgressBar {

    /**
     * The animator exists only on API 11 and up; it stays null until the first small step
     * animates.
     */
    protected ObjectAnimator animator;
    protected long             lastPosition;
    protected float            duration;

    public MelsadexProgressBarView(Context context) {
        super(context);
    }

    public MelsadexProgressBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MelsadexProgressBarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public MelsadexProgressBarView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // lastPosition starts at 0, so the first setPosition measures its step from zero; for
        // example, 3000 ms becomes 3500 and jumps at once.
        lastPosition = 0;
        setProgress(1);
    }

    /**
     * The animator is cancelled before zeroing, so a running animation does not push the progress
     * back up. The bar becomes INVISIBLE unless applyConfig made it GONE, which keeps a disabled
     * bar out of the layout. lastPosition is left as it was, so a later setPosition with that same
     * adjusted value still returns early.
     */
    public void reset() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            if (animator != null) {
                animator.cancel();
            }
        }
        setProgress(0);
        if (getVisibility() != View.GONE)
            setVisibility(View.INVISIBLE);
    }

    public void setPosition(long positionInMilliSec, float durationInSec) {
        // Positions of 1000 ms or more are shifted 500 ms ahead before any comparison; for
        // example, 4000 becomes 4500 while 800 stays 800.
        positionInMilliSec = positionInMilliSec >= 1000L ? positionInMilliSec + 500L : positionInMilliSec;
        // duration is stored before the early return, so a save always carries the latest duration
        // even when the position has not changed.
        duration = durationInSec;
        if (lastPosition == positionInMilliSec) {
            return;
        }
        animateProgress(positionInMilliSec, durationInSec);
    }

    private void animateProgress(long positionInMilliSec, float durationInSec) {
        // Example: lastPosition 4500 and a new 6500 give a step of 2000, which is over 1000, so
        // the progress is set directly. A new 5500 gives a step of 1000, which is not over 1000,
        // so it animates. Below API 11 every step is set directly.
        if (positionInMilliSec - lastPosition > 1000L || Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && animator != null) {
                animator.cancel();
            }
            setProgress(computeProgress(positionInMilliSec, durationInSec));
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                int progress = computeProgress(positionInMilliSec, durationInSec);
                // The ObjectAnimator drives the "progress" property through setProgress, starting
                // from the bar's current progress, and uses linear timing.
                animator = ObjectAnimator.ofInt(MelsadexProgressBarView.this, "progress", progress);
                // A backward step gives a negative difference, which is never over 1000, so it
                // lands here; the duration is clamped to 0 and the bar jumps back.
                animator.setDuration(positionInMilliSec - lastPosition >= 0L ? positionInMilliSec - lastPosition : 0L);
                animator.setInterpolator(new LinearInterpolator());
                animator.start();
            }
        }

        lastPosition = positionInMilliSec;
    }

    /**
     * Example: 4500 ms with a 10 s duration gives 4500 / 10 * 1000 = 450000, the value passed to
     * setProgress. With a duration of 0, the float division gives Infinity, which casts to
     * Integer.MAX_VALUE, or NaN for a position of 0, which casts to 0.
     */
    private int computeProgress(float positionInMilliSec, float durationInSec) {
        return (int) (positionInMilliSec / durationInSec * 1000f);
    }

    protected Bundle getSaveInstanteStateBundle() {
        Bundle state = new Bundle();
        state.putParcelable("instanceState", super.onSaveInstanceState());
        state.putLong("mLastPosition", lastPosition);
        state.putFloat("mDuration", duration);
        return state;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            lastPosition = bundle.getLong("mLastPosition");
            duration = bundle.getFloat("mDuration");
            // lastPosition already equals the restored value, so the step is 0. On API 11 and up
            // this starts a zero-length animation that jumps the bar to the saved position.
            animateProgress(lastPosition, duration);
            state = bundle.getParcelable("instanceState");
        }
        super.onRestoreInstanceState(state);
    }

    @SuppressLint("MissingSuperCall")
    @Override
    public Parcelable onSaveInstanceState() {
        if (SaveStateConfig.flavorConfig) {
            return getSaveInstanteStateBundle();
        } else {
            // In this branch the progress and secondary progress are zeroed first, so the
            // superclass state being saved carries zero progress.
            setProgress(0);
            setSecondaryProgress(0);
            return super.onSaveInstanceState();
        }
    }

    public void applyConfig(ProgressBarMelsadex progressBarMelsadex) {
        if (progressBarMelsadex == null)
            return;

        // GONE, unlike the INVISIBLE used by reset, takes the bar out of the layout, and reset
        // keeps it GONE.
        setVisibility(progressBarMelsadex.isDisplay() ? View.VISIBLE : View.GONE);
    }
}
