/*
 * A FrameLayout that keeps a subclass-supplied contentView hidden until a countdown threshold is
 * crossed. Either of two drivers can cross it. updateProgress takes the elapsed position and fires
 * when it is at least countdownMillis. tick takes the remaining time and fires when it is at most
 * countdownMillis. isShowing makes fadeIn happen once until hide, reset or startCountdown clears
 * it. contentView must be set before any of these run. Clicks pass through ClickGate, and the
 * state is saved as a Bundle only when SaveStateConfig.flavorConfig is true.
 */
package tv.melsadex.sdk.adContent.views.componentView;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;

import tv.melsadex.sdk.adContent.container.state.config.SaveStateConfig;

public class TimedOverlayView extends FrameLayout {

    /**
     * This is created with the view and stays the registered click listener for any non-null
     * listener set later.
     */
    protected final ClickGate clickGuard = new ClickGate();
    protected View    contentView;
    protected int     animationDuration;
    protected long    countdownMillis;
    protected boolean isShowing;

    public TimedOverlayView(Context context) {
        super(context);
    }

    public TimedOverlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TimedOverlayView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public TimedOverlayView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
    }

    /**
     * Visibility and isShowing are set before the animation, so a click during the fade already
     * gets through ClickGate. The alpha fade runs only above API 12.
     */
    protected void fadeIn(int duration) {
        contentView.setVisibility(VISIBLE);
        isShowing = true;
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB_MR1) {
            AlphaAnimation anim = new AlphaAnimation(0f, 1f);
            anim.setDuration(duration);
            contentView.startAnimation(anim);
        }
    }

    /**
     * The content is made INVISIBLE rather than GONE, so it keeps its layout space; the background
     * is cleared as well.
     */
    public void hide() {
        isShowing = false;
        contentView.setVisibility(INVISIBLE);
        setBackgroundColor(Color.TRANSPARENT);
        clearAnimation();
    }

    /**
     * This shows the content at once, with no fade, and leaves the background unchanged.
     */
    public void show() {
        contentView.clearAnimation();
        contentView.setVisibility(VISIBLE);
        isShowing = true;
    }

    /** Back to the hidden state of a new ad, without countdown. */
    public void reset() {
        // With countdownMillis at 0, the next updateProgress with any position of 0 or more fades
        // the content in straight away.
        countdownMillis = 0;
        hide();
    }

    /**
     * Playback has reached the given position: the overlay fades in once it passes the countdown.
     */
    public void updateProgress(long positionMillis) {
        // Example: with countdownMillis 3000, position 2999 does nothing, and 3000 fades in once;
        // later calls are ignored while isShowing is true.
        if (!isShowing && positionMillis >= countdownMillis) {
            fadeIn(animationDuration);
        }
    }

    public void startCountdown(long countdownMillis) {
        // An overlay that is already showing and visible ignores a new countdown, so it is not
        // hidden again.
        if (isShowing && contentView.getVisibility() == VISIBLE) {
            return;
        }
        this.countdownMillis = countdownMillis;
        isShowing = false;
        contentView.setVisibility(INVISIBLE);
        setBackgroundColor(Color.TRANSPARENT);
    }

    public void tick(long millisUntilFinished) {
        // Countdown 5000: a tick with 5000 or less remaining fires it.
        if (!isShowing && millisUntilFinished <= countdownMillis) {
            fadeIn(animationDuration);
        }
    }

    /**
     * The keys here match the ones onRestoreInstanceState reads; the superclass state is nested
     * under "instanceState".
     */
    public Bundle getSaveInstanteStateBundle() {
        Bundle state = new Bundle();
        state.putParcelable("instanceState", super.onSaveInstanceState());
        state.putLong("mCountdown", countdownMillis);
        state.putBoolean("mIsShowing", isShowing);
        return state;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        isShowing = false;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            isShowing = bundle.getBoolean("mIsShowing");
            countdownMillis = bundle.getLong("mCountdown");
            // A showing overlay is restored with show, so no fade replays. A hidden one keeps the
            // restored countdown, which the next tick or updateProgress compares against.
            if (isShowing) {
                show();
            } else {
                contentView.setVisibility(INVISIBLE);
                setBackgroundColor(Color.TRANSPARENT);
            }
            // The nested superclass state is unwrapped so that super gets back the Parcelable it
            // produced.
            state = bundle.getParcelable("instanceState");
        }
        super.onRestoreInstanceState(state);
    }

    @SuppressLint("MissingSuperCall")
    @Override
    protected Parcelable onSaveInstanceState() {
        // When flavorConfig is false, countdownMillis and isShowing are not saved. The lint
        // suppression holds because super is called on both paths.
        if (SaveStateConfig.flavorConfig) {
            return getSaveInstanteStateBundle();
        } else {
            return super.onSaveInstanceState();
        }
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        // A non-null listener is stored in clickGuard, which is registered in its place; null
        // clears the delegate and the registered listener together.
        clickGuard.setDelegate(l);
        if (l == null) {
            super.setOnClickListener(null);
        } else {
            super.setOnClickListener(clickGuard);
        }
    }

    // Forwards clicks only while the content view is visible.
    private class ClickGate implements OnClickListener {
        private OnClickListener delegate;

        void setDelegate(OnClickListener l) {
            delegate = l;
        }

        @Override
        public void onClick(View v) {
            // Visibility is checked at click time, so clicks on a hidden overlay are dropped even
            // though the layout itself can still be clicked.
            if (contentView.getVisibility() == VISIBLE && delegate != null) {
                delegate.onClick(v);
            }
        }
    }
}
