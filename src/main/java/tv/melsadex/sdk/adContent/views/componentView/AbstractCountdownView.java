/*
 * A FrameLayout that switches between a countdown text and a clickable icon. Subclasses must
 * assign countDownText, iconView and animationDuration; CountdownView does so in onFinishInflate
 * after calling super. activate turns on the icon with the button background and an optional fade.
 * enableIcon shows the icon without touching the background. deactivate hides both children and
 * clears the background. The state is saved as a Bundle only when SaveStateConfig.flavorConfig is
 * true, and a restore rebuilds the visibilities from the clickable flag.
 */
package tv.melsadex.sdk.adContent.views.componentView;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;

import tv.melsadex.sdk.adContent.container.state.config.SaveStateConfig;
import tv.melsadex.utils.ResourceUtils;

public abstract class AbstractCountdownView extends FrameLayout {
    protected int      animationDuration;
    protected TextView countDownText;
    protected View     iconView;
    protected boolean  clickable;
    protected boolean  countdownVisible;

    public AbstractCountdownView(Context context) {
        super(context);
    }

    public AbstractCountdownView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AbstractCountdownView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // These are the starting flags after inflation; subclasses call super first and then look
        // up the child views.
        clickable = false;
        countdownVisible = true;
    }

    /**
     * hasIcon only decides whether the icon fades in over animationDuration milliseconds; the icon
     * is made VISIBLE either way and the countdown text is hidden.
     */
    public void activate(boolean hasIcon) {
        clickable = true;
        setCountdownVisible(false);
        setBackgroundResource(ResourceUtils.getResourceId(getContext(), "drawable", "melsadex_button_selector"));
        iconView.setVisibility(View.VISIBLE);
        if (hasIcon) {
            fadeIn(animationDuration);
        }
    }

    private void fadeIn(int duration) {
        // The fade runs only above API 12 (HONEYCOMB_MR1); on older versions the icon just
        // appears.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB_MR1) {
            AlphaAnimation anim = new AlphaAnimation(0f, 1f);
            anim.setDuration(duration);
            iconView.startAnimation(anim);
        }
    }

    public void deactivate() {
        // Clearing first stops a fade that may still be running, so the hidden icon is not left
        // mid-animation.
        iconView.clearAnimation();
        clickable = false;
        setCountdownVisible(false);
        iconView.setVisibility(View.INVISIBLE);
        setBackgroundColor(Color.TRANSPARENT);
    }

    /**
     * Unlike activate, this keeps the current background and never fades the icon in.
     */
    public void enableIcon() {
        clickable = true;
        iconView.clearAnimation();
        setCountdownVisible(false);
        iconView.setVisibility(View.VISIBLE);
    }

    /**
     * Only the text view's visibility changes here; countdownVisible, the value that gets saved,
     * is written only by onFinishInflate and onRestoreInstanceState.
     */
    private void setCountdownVisible(boolean visible) {
        if (visible) {
            countDownText.setVisibility(View.VISIBLE);
        } else {
            countDownText.setVisibility(View.INVISIBLE);
        }
    }

    public TextView getCountDownView() {
        return this.countDownText;
    }

    /**
     * The keys written here are the ones onRestoreInstanceState reads, so both methods must change
     * together; the superclass state is nested under "instanceState".
     */
    protected Bundle getSaveInstanteStateBundle() {
        Bundle state = new Bundle();
        state.putParcelable("instanceState", super.onSaveInstanceState());
        state.putBoolean("mClickable", clickable);
        state.putBoolean("mVisibleCountdown", countdownVisible);
        state.putInt("mAnimationDuration", animationDuration);
        return state;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // A state that is not a Bundle comes from the branch of onSaveInstanceState that returns
        // only the superclass state, and it is passed to super unchanged.
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            clickable = bundle.getBoolean("mClickable");
            animationDuration = bundle.getInt("mAnimationDuration");
            countdownVisible = bundle.getBoolean("mVisibleCountdown");
            // A clickable state restores the icon with its background and hides the countdown text.
            if (clickable) {
                setCountdownVisible(false);
                iconView.setVisibility(View.VISIBLE);
                setBackgroundResource(ResourceUtils.getResourceId(getContext(), "drawable", "melsadex_button_selector"));
            } else {
                setCountdownVisible(countdownVisible);
                iconView.setVisibility(View.INVISIBLE);
                setBackgroundColor(Color.TRANSPARENT);
            }
            // The nested state is unwrapped so that super receives the Parcelable it produced, not
            // this Bundle.
            state = bundle.getParcelable("instanceState");
        }
        super.onRestoreInstanceState(state);
    }

    @SuppressLint("MissingSuperCall")
    @Override
    protected Parcelable onSaveInstanceState() {
        // When flavorConfig is false, only the superclass state is saved, so clickable,
        // countdownVisible and animationDuration are not restored. The lint suppression holds
        // because super is still called, either inside getSaveInstanteStateBundle or in the else
        // branch.
        if (SaveStateConfig.flavorConfig) {
            return getSaveInstanteStateBundle();
        } else {
            return super.onSaveInstanceState();
        }
    }


}
