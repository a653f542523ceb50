/*
 * A call-to-action overlay button that takes its visibility, text and countdown from a
 * CallToActionButton model. The countdown and the show/hide timing come from TimedOverlayView. Its
 * text child is found by resource name once the layout is inflated.
 */
package tv.melsadex.sdk.adContent.views.componentView;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import tv.melsadex.adserver.adData.setting.components.CallToActionButton;
import tv.melsadex.utils.ResourceUtils;

public class CallToActionButtonView extends TimedOverlayView {

    public CallToActionButtonView(Context context) {
        super(context);
    }

    public void bindButton(CallToActionButton callToActionButton) {
        if (callToActionButton == null) {
            return;
        }
        setVisibility(callToActionButton.isDisplay() ? VISIBLE : GONE);
        // The model's countdown is in seconds and is turned into milliseconds, so 3 becomes 3000.
        startCountdown((long) (callToActionButton.getCountdown() * 1000));
        setText(callToActionButton.getText());
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        contentView = findViewById(ResourceUtils.getResourceId(getContext(), "id", "melsadex_textbutton"));
        // A 500 ms show/hide animation for this button.
        animationDuration = 500;
    }

    public void setText(String text) {
        // Does nothing before inflation, or when the child found is not a TextView.
        if (contentView != null && contentView instanceof TextView) {
            ((TextView) contentView).setText(text);
        }
    }

    public CallToActionButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CallToActionButtonView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
