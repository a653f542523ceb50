/*
 * The end screen overlay shown over the ad: a DonutProgress countdown, replay and call-to-action
 * buttons, a blurred background image and a colored overlay. Child views are looked up by resource
 * name in onFinishInflate, and most methods dereference them, so they need an inflated layout.
 * bindEndScreen fills the fields, texts and call type from an EndScreen model. setStyleMode picks
 * the light or dark colors, and applyButtonDrawables tints the button icons to match. Button
 * clicks go through HideOnClickListener, which hides the donut before calling the caller's
 * listener.
 */
package tv.melsadex.sdk.adContent.views.componentView;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import tv.melsadex.adserver.adData.setting.components.EndScreen;
import tv.melsadex.utils.ResourceUtils;

public class EndScreenView extends RelativeLayout {

    public static int defaultCountdown = 500;
    private DonutProgress donutProgress;
    private TextView replayButton;
    /**
     * In seconds; setCountDown turns it into the donut's max in milliseconds.
     */
    public int countDown;
    public boolean autoclose;
    private TextView callButton;
    /**
     * Chooses the call button icon in applyButtonDrawables; bindEndScreen replaces it with the
     * model's type.
     */
    private String callType = "watchMore";

    /**
     * One wrapper per button, kept for the view's lifetime; setting a listener only swaps the
     * delegate.
     */
    private final HideOnClickListener callClickHandler = new HideOnClickListener();
    private final HideOnClickListener replayClickHandler = new HideOnClickListener();
    private ImageView blurView;
    private View overlayView;

    public interface EndScreenListener {
    }

    public EndScreenView(Context context) {
        super(context);
    }

    public boolean isAutoclose() {
        return autoclose;
    }

    public void hideDonut() {
        donutProgress.setVisibility(GONE);
    }

    public void showDonut() {
        // Also clears the blur image to transparent, so the blurred frame does not stay behind the
        // countdown.
        donutProgress.setVisibility(VISIBLE);
        if (blurView != null) {
            blurView.setImageResource(android.R.color.transparent);
        }
    }

    public int getCountDown() {
        return countDown;
    }

    public DonutProgress getDonutProgress() {
        return donutProgress;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Children are found by resource name at runtime, so the layout must define these ids.
        donutProgress = (DonutProgress) findViewById(ResourceUtils.getResourceId(getContext(), "id", "melsadex_end_screen_donut_progress"));
        replayButton = (TextView) findViewById(ResourceUtils.getResourceId(getContext(), "id", "melsadex_end_screen_replay_btn"));
        callButton = (TextView) findViewById(ResourceUtils.getResourceId(getContext(), "id", "melsadex_end_screen_call_btn"));
        blurView = (ImageView) findViewById(ResourceUtils.getResourceId(getContext(), "id", "melsadex_end_screen_blurring_view"));
        overlayView = findViewById(ResourceUtils.getResourceId(getContext(), "id", "melsadex_end_screen_overlay_view"));
    }

    public void setAutoclose(boolean autoclose) {
        this.autoclose = autoclose;
    }

    public void setCallButtonText(String text) {
        callButton.setText(text);
    }

    public void setCallClickListener(View.OnClickListener listener) {
        callClickHandler.setDelegate(listener);
        // Null removes the wrapper from the button, so it gets no click handler at all.
        if (listener == null) {
            callButton.setOnClickListener(null);
        } else {
            callButton.setOnClickListener(callClickHandler);
        }
    }

    public void setCountDown(int countDown) {
        this.countDown = countDown;
        // Example: a countdown of 5 gives a donut max of 5000. A countdown of 0 leaves the
        // previous max, because setMax ignores non-positive values.
        donutProgress.setMax(this.countDown * 1000);
    }

    public void setDrawableResCallBtn(Drawable icon) {
        callButton.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
    }

    public void setDrawableResReplayBtn(Drawable icon) {
        replayButton.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
    }

    public void setReplayClickListener(View.OnClickListener listener) {
        replayClickHandler.setDelegate(listener);
        if (listener == null) {
            replayButton.setOnClickListener(null);
        } else {
            replayButton.setOnClickListener(replayClickHandler);
        }
    }

    public void setReplayText(String text) {
        replayButton.setText(text);
    }

    public void setStyleMode(int styleMode) {
        // Button icons and text are tinted for the same style first; the overlay and donut colors
        // follow.
        applyButtonDrawables(styleMode);

        int textdark = Color.parseColor(getResources().getString(ResourceUtils.getResourceId(getContext(), "color", "melsadex_endscreen_text_light")));
        int progress = textdark;

        // Style 1 pairs the light background with the dark text color. Any other value uses the
        // dark background with the light text color.
        if (styleMode == 1) {
            overlayView.setBackgroundResource(ResourceUtils.getResourceId(getContext(), "color", "melsadex_endscreen_background_light"));

            textdark = Color.parseColor(getResources().getString(ResourceUtils.getResourceId(getContext(), "color", "melsadex_endscreen_text_dark")));
            progress = textdark;
        } else {
            overlayView.setBackgroundResource(ResourceUtils.getResourceId(getContext(), "color", "melsadex_endscreen_background_dark"));
        }

        // The same color goes to the donut's text, its finished arc and its bottom text.
        donutProgress.setTextColor(progress);
        donutProgress.setFinishedStrokeColor(progress);
        donutProgress.setInnerBottomTextColor(progress);

        donutProgress.setTextColor(progress);
    }

    public void bindEndScreen(EndScreen endScreen) {
        if (endScreen == null) {
            return;
        }
        setAutoclose(endScreen.getAutoclose());
        setCountDown(endScreen.getCountdown());
        // The replay and call button sub-models are dereferenced without a null check, so the
        // model must supply both.
        String replayText = endScreen.getReplayButton().mText;
        if (replayText != null) {
            setReplayText(replayText);
        }

        if (endScreen.getCallButton().display) {
            String callButtonText = endScreen.getCallButton().mText;
            if (callButtonText != null) {
                setCallButtonText(callButtonText);
            }
            // The call type is stored so that later setStyleMode calls pick the same icon.
            callType = endScreen.getCallButton().mType;
            // Applies the non-1 style straight away; a later setStyleMode call can retint the
            // buttons.
            applyButtonDrawables(0);
            callButton.setVisibility(VISIBLE);
        } else {
            callButton.setVisibility(GONE);
        }
    }

    public EndScreenView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EndScreenView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public EndScreenView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    private void applyButtonDrawables(int styleMode) {
        int drawableId;
        // Maps callType to an icon; "watchMore", "learnMore" and any unknown type all use the
        // learn-more icon.
        switch (callType) {
            case "bookNow":
                drawableId = ResourceUtils.getResourceId(getContext(), "drawable", "ic_melsadex_sdk_book_now");
                break;
            case "subscribe":
                drawableId = ResourceUtils.getResourceId(getContext(), "drawable", "ic_melsadex_sdk_subscribe");
                break;
            case "contactUs":
                drawableId = ResourceUtils.getResourceId(getContext(), "drawable", "ic_melsadex_sdk_contact_us");
                break;
            case "download":
                drawableId = ResourceUtils.getResourceId(getContext(), "drawable", "ic_melsadex_sdk_download");
                break;
            case "shopNow":
                drawableId = ResourceUtils.getResourceId(getContext(), "drawable", "ic_melsadex_sdk_shop_now");
                break;
            case "watchMore":
                drawableId = ResourceUtils.getResourceId(getContext(), "drawable", "ic_melsadex_sdk_learn_more");
                break;
            case "learnMore":
            default:
                drawableId = ResourceUtils.getResourceId(getContext(), "drawable", "ic_melsadex_sdk_learn_more");
                break;
        }

        Drawable callDrawable;
        Drawable replayDrawable;
        // The two-argument getDrawable, which takes a theme, exists from API 21; older devices use
        // the single-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            callDrawable = getResources().getDrawable(drawableId, null);
            replayDrawable = getResources().getDrawable(ResourceUtils.getResourceId(getContext(), "drawable", "ic_melsadex_sdk_replay"), null);
        } else {
            callDrawable = getResources().getDrawable(drawableId);
            replayDrawable = getResources().getDrawable(ResourceUtils.getResourceId(getContext(), "drawable", "ic_melsadex_sdk_replay"));
        }

        // Style 1 uses the dark text color; any other style uses the light text color.
        int color = -1;
        if (styleMode == 1) {
            color = Color.parseColor(getResources().getString(ResourceUtils.getResourceId(getContext(), "color", "melsadex_endscreen_text_dark")));

        } else {
            color = Color.parseColor(getResources().getString(ResourceUtils.getResourceId(getContext(), "color", "melsadex_endscreen_text_light")));
        }

        // MULTIPLY keeps the icon's shape and scales its colors; with white (-1) the icons stay as
        // drawn. Buttons keep their previous icons when either drawable is null, but the text is
        // tinted in every case.
        if (callDrawable != null && replayDrawable != null) {
            callDrawable.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
            replayDrawable.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
            setDrawableResCallBtn(callDrawable);
            setDrawableResReplayBtn(replayDrawable);
        }
        replayButton.setTextColor(color);
        callButton.setTextColor(color);
    }

    public void resizeLayout(int adHeight, Float viewRatio) {
        // Example: adHeight 300 with a ratio of 1.5 gives a height of 302 and a width of 452.
        // Without a ratio, only the height changes.
        getLayoutParams().height = adHeight + 2;
        if(viewRatio != null) {
            getLayoutParams().width = ((int)(viewRatio * adHeight)) + 2;
        }
        // Re-applying the mutated params makes the view lay out again with the new size;
        // getLayoutParams needs the view to have a parent.
        setLayoutParams(getLayoutParams());
    }

    public void setBlurredBitmap(Bitmap blurred) {
        // A null bitmap, or a layout without the blur view, leaves the current image in place.
        if (blurred != null && blurView != null) {
            blurView.setImageBitmap(blurred);
        }
    }

    private class HideOnClickListener implements View.OnClickListener {
        private View.OnClickListener delegate;

        void setDelegate(View.OnClickListener clickHandler) {
            delegate = clickHandler;
        }

        @Override
        public void onClick(View v) {
            // The donut is hidden before the caller's listener runs, even when no listener is set.
            hideDonut();
            if (delegate != null) {
                delegate.onClick(v);
            }
        }
    }
}
