/*
 * Ad layout for screens scrolled by a NestedScrollView. attachTo places this view either above the
 * scroll view's content or in a separate container, and records the scroll view.
 * updateLayoutForView always passes that scroll view upward in place of its argument. Size changes
 * are reported to the placeholder controller created by initPlaceholder.
 */
package tv.melsadex.sdk.adContent.views;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import app.touch.AdapterPayload;
import app.touch.AdapterViewController;

public class NestedScrollNativeVideoLayout extends AnimatedNativeVideoLayout {
    /**
     * Scroll view used for layout; null until attachTo runs.
     */
    protected NestedScrollView scrollView;
    /**
     * Placeholder controller, built on the first initPlaceholder call and rebound on later calls.
     */
    protected AdapterViewController placeholder;
    /**
     * Orientation last seen by updateOptimalHeightOnWidthChange, kept apart from the base class's
     * own record.
     */
    protected int lastOrientation2;

    public NestedScrollNativeVideoLayout(Context context) {
        super(context);
    }

    @Override
    public void releasePlaceholder() {
        if (placeholder != null) {
            placeholder.detach();
        }
    }

    public void attachTo(ViewGroup adViewContainer, NestedScrollView targetScrollView) {
        // The base view setup runs first, before this view is added to any parent.
        super.initView();
        // A NestedScrollView takes only one direct child, so a vertical LinearLayout holding this
        // view first, with the old content below it, becomes that child.
        if (adViewContainer instanceof NestedScrollView) {
            // Put this view on top of the scroll view's content inside a vertical layout
            LinearLayout linearLayout = new LinearLayout(adViewContainer.getContext());
            linearLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
            linearLayout.setOrientation(LinearLayout.VERTICAL);
            linearLayout.addView(this);
            for (int index = 0; index < adViewContainer.getChildCount(); index++) {
                View childAt = adViewContainer.getChildAt(index);
                adViewContainer.removeView(childAt);
                linearLayout.addView(childAt);
            }

            // Empties the scroll view of whatever is left before the wrapper is added as its only
            // child.
            adViewContainer.removeAllViews();
            adViewContainer.addView(linearLayout);
            scrollView = (NestedScrollView) adViewContainer;
        } else {
            // Otherwise the container must already have layout parameters. It is set to full width
            // and content height, this view is added to it, and the given scroll view is kept for
            // layout.
            adViewContainer.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            adViewContainer.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            adViewContainer.addView(this);
            adViewContainer.requestLayout();
            scrollView = targetScrollView;
        }
    }


    @Override
    public void updateOptimalHeightOnWidthChange() {
        // The base class handles the fullscreen choice first; this method only records the
        // orientation.
        super.updateOptimalHeightOnWidthChange();
        // Remember the last seen orientation
        if (lastOrientation2 == getOrientation()) {
            return;
        }
        lastOrientation2 = getOrientation();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The base class notifies its layout listener on width changes, while any size change,
        // including each height step of an animation, calls notifyScroll on the placeholder.
        super.onSizeChanged(w, h, oldw, oldh);

        if (placeholder != null) {
            placeholder.notifyScroll();
        }
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);
        // Any animation still attached gets NestedScrollCollapseListener before being cleared, so
        // its end also leaves the view collapsed.
        if (getAnimation() != null) {
            getAnimation().setAnimationListener(new NestedScrollCollapseListener(this));
            clearAnimation();
        }
    }


    @Override
    public void updateLayoutForView(@Nullable View topView) {
        // Always passes the recorded scroll view, which is null before attachTo.
        super.updateLayoutForView(this.scrollView);
    }

    @Override
    public void initPlaceholder(ViewGroup placeholderContainer, AdapterPayload placeholderPayload) {
        // Later calls only rebind the payload; the container passed then is ignored.
        if(placeholder != null){
            placeholder.bindListener(placeholderPayload);
        } else {
            placeholder = new AdapterViewController(placeholderContainer, placeholderPayload);
        }
    }
}
