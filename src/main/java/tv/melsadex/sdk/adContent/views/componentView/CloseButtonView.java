/*
 * A close or skip button built on CountdownView whose click listener is wrapped, so that a click
 * counts only while the button is showing. Such a click reaches the caller's listener and then
 * hides the button. bindCloseButton sets visibility from the model and hides the icon. The icon
 * drawable is set once the layout is inflated.
 */
package tv.melsadex.sdk.adContent.views.componentView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import tv.melsadex.adserver.adData.setting.components.CloseButton;
import tv.melsadex.utils.ResourceUtils;

public class CloseButtonView extends CountdownView {

    public CloseButtonView(Context context) {
        super(context);
    }

    public void bindCloseButton(CloseButton closeButton) {
        if (closeButton == null) {
            return;
        }
        if (iconView != null) {
            iconView.setVisibility(View.INVISIBLE);
        }
        setVisibility(closeButton.isDisplay() ? VISIBLE : GONE);
    }

    /** The countdown is over: the button shows its icon and closes on a click. */
    public void enableClose() {
        activate(true);
    }

    public void setCloseEnabled(boolean enabled) {
        if (enabled) {
            activate(true);
        } else {
            deactivate();
        }
    }

    /** Back to the waiting state of a new ad. */
    public void reset() {
        deactivate();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (iconView != null) {
            ((ImageView) iconView)
                    .setImageResource(ResourceUtils.getResourceId(getContext(), "drawable", "ic_melsadex_sdk_skip_ad"));
        }
        animationDuration = 500;
    }

    /**
     * One wrapper serves the view's whole lifetime; each setOnClickListener call only swaps its
     * delegate.
     */
    private final SkipClickListener skipListener = new SkipClickListener();

    @Override
    public void setOnClickListener(OnClickListener listener) {
        skipListener.setDelegate(listener);
        // Null detaches the wrapper, so the view is left with no click handler at all.
        if (listener == null) {
            super.setOnClickListener(null);
        } else {
            super.setOnClickListener(skipListener);
        }
    }

    private class SkipClickListener implements OnClickListener {
        private OnClickListener delegate;

        void setDelegate(OnClickListener delegate) {
            this.delegate = delegate;
        }

        @Override
        public void onClick(View v) {
            // While the button is not clickable the click is swallowed, and neither the delegate
            // nor the hiding runs.
            if (clickable) {
                if (delegate != null) {
                    delegate.onClick(v);
                }
                // Hides after the delegate runs, even when no delegate is set.
                setVisibility(GONE);
            }
        }
    }

    public CloseButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CloseButtonView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
