/*
 * A TimedOverlayView whose contentView is either a mute/unmute ImageView or a VuMeterView.
 * applyConfig picks the kind and starts the countdown, and the inherited countdown logic then
 * calls fadeIn, which resumes the meter or sets the button background for the icon. setMuted swaps
 * the icon image, or in meter mode removes the whole button once sound is on. showIconButton and
 * showVuMeter switch contentView between the two children.
 */
package tv.melsadex.sdk.adContent.views.componentView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import io.gresse.hugo.vumeterlibrary.VuMeterView;

import tv.melsadex.adserver.adData.setting.components.SoundButton;
import tv.melsadex.utils.ResourceUtils;

public class SoundButtonView extends TimedOverlayView {

    /**
     * Both children are looked up once in onFinishInflate; contentView points at whichever one is
     * active.
     */
    private View vuMeterView;
    private View iconView;

    public SoundButtonView(Context context) {
        super(context);
    }

    public SoundButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SoundButtonView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void fadeIn(int duration) {
        // super.fadeIn makes contentView VISIBLE and sets isShowing before the meter resumes or
        // the icon's background is applied.
        super.fadeIn(duration);
        if (contentView instanceof VuMeterView) {
            ((VuMeterView) contentView).resume(true);
        } else {
            setBackgroundResource(ResourceUtils.getResourceId(getContext(), "drawable", "melsadex_button_selector"));
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        vuMeterView = findViewById(ResourceUtils.getResourceId(getContext(), "id", "melsadex_vumeter"));
        iconView = findViewById(ResourceUtils.getResourceId(getContext(), "id", "melsadex_ic_image"));
        // The icon is the starting content and shows the unmute image; showVuMeter can switch to
        // the meter later.
        contentView = iconView;
        if (contentView != null) {
            ((ImageView) contentView).setImageResource(ResourceUtils.getResourceId(getContext(), "drawable", "ic_melsadex_sdk_unmute"));
        }
        animationDuration = 500;
    }

    /**
     * The vumeter is looked up again by id and set to GONE. The icon is shown at once with the
     * button background, with no fade, and then gets the image for the mute state.
     */
    public void showIconButton(boolean mute) {
        findViewById(ResourceUtils.getResourceId(getContext(), "id", "melsadex_vumeter")).setVisibility(View.GONE);
        contentView = iconView;
        contentView.setVisibility(VISIBLE);
        setBackgroundResource(ResourceUtils.getResourceId(getContext(), "drawable", "melsadex_button_selector"));
        setMuted(mute);
    }

    public void showVuMeter() {
        // This only hides the icon and repoints contentView; the meter becomes visible later
        // through fadeIn or show, which act on contentView.
        findViewById(ResourceUtils.getResourceId(getContext(), "id", "melsadex_ic_image")).setVisibility(View.GONE);
        contentView = vuMeterView;
    }

    /**
     * This checks which child is the current content, not whether it is visible.
     */
    public boolean isVuMeterShown() {
        return contentView instanceof VuMeterView;
    }

    /**
     * Unlike isVuMeterShown, this checks the icon's actual visibility.
     */
    public boolean isIconShown() {
        return findViewById(ResourceUtils.getResourceId(getContext(), "id", "melsadex_ic_image")).getVisibility() == VISIBLE;
    }

    public void setMuted(boolean muted) {
        // In meter mode, unmuting sets the whole button GONE, which makes isDisabled return true,
        // and muting does not bring it back. In icon mode, only the drawable changes.
        if (contentView instanceof VuMeterView) {
            if (!muted) {
                setVisibility(GONE);
            }
        } else {
            if (muted) {
                ((ImageView) contentView).setImageResource(ResourceUtils.getResourceId(getContext(), "drawable", "ic_melsadex_sdk_mute"));
            } else {
                ((ImageView) contentView).setImageResource(ResourceUtils.getResourceId(getContext(), "drawable", "ic_melsadex_sdk_unmute"));
            }
        }
    }

    /** Shows the button at once, or hides it. */
    public void setRevealed(boolean revealed) {
        if (revealed) {
            show();
        } else {
            hide();
        }
    }

    /** The settings turned the button off. */
    public boolean isDisabled() {
        return getVisibility() == GONE;
    }

    /**
     * This is the isShowing flag set by fadeIn or show and cleared by hide, startCountdown or
     * reset, not the view's visibility.
     */
    public boolean isActive() {
        return isShowing;
    }

    public void setVumeterPlayback(boolean play) {
        // This does nothing while the icon is the content.
        if (contentView instanceof VuMeterView) {
            if (play) {
                ((VuMeterView) contentView).resume(true);
            } else {
                ((VuMeterView) contentView).stop(true);
            }
        }
    }

    public void applyConfig(SoundButton soundButton) {
        if (soundButton == null)
            return;

        if (soundButton.isDisplay()) {
            setVisibility(View.VISIBLE);
            // equals is called on the returned type, so a displayed config needs a non-null type;
            // any value other than "equalizer" keeps the icon.
            if (soundButton.getType().equals("equalizer")) {
                showVuMeter();
            }
            // Converts seconds to milliseconds, so 5 becomes 5000; the tick or updateProgress
            // inherited from TimedOverlayView then fades the button in.
            startCountdown((long) (soundButton.getCountdown() * 1000));
        } else {
            setVisibility(View.GONE);
        }
    }
}
