/*
 * Base for ad video views that grow from, and shrink back to, a one-pixel height through height
 * animations. applyAdPayload reads the expand and collapse times from the ad response in seconds
 * and stores them in milliseconds. expand and collapse build an animation with those durations and
 * post its start to the main looper. inflateLayout must run before expand, because it creates the
 * media container and control views, and it sets the inflated flag, which release clears.
 * Orientation changes recompute the fullscreen choice from the aspect ratio and lay the view out
 * again.
 */
package tv.melsadex.sdk.adContent.views;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;

import androidx.annotation.Nullable;

import adserver.ad.AdContentType;
import app.touch.AdapterPayload;
import adserver.log.Logger;
import tv.melsadex.utils.ResourceUtils;

public abstract class AnimatedNativeVideoLayout extends AbstractAdContentView {

    /**
     * Expand time in milliseconds. The default of 1 makes expanding near-instant unless the ad
     * response supplies a time.
     */
    protected int expandDuration = 1;
    /**
     * Collapse time in milliseconds, 500 unless the ad response supplies a time.
     */
    protected int collapseDuration = 500;
    /**
     * True once inflateLayout has attached the child layout; release sets it back to false.
     */
    protected boolean inflated = false;
    /**
     * Visibility used for a freshly inflated view and for a finished collapse. INVISIBLE still
     * takes part in layout, unlike GONE.
     */
    protected int collapsedVisibility = View.INVISIBLE;
    /**
     * Width at the last handled size change, so onSizeChanged notifies the layout listener only
     * when the width differs.
     */
    private int lastWidth;
    /**
     * Orientation last handled by updateOptimalHeightOnWidthChange; the fullscreen choice is
     * redone only when the current orientation differs from it.
     */
    private int lastOrientation;

    public AnimatedNativeVideoLayout(Context context) {
        this(context, null);
    }

    public AnimatedNativeVideoLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AnimatedNativeVideoLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Binds the view to the list (or scroll view) it sits in, which then reports moves and taps
     * to the payload. Layouts placed in a list override it.
     */
    public void attachAdapter(ViewGroup containerView, AdapterPayload adapterPayload) {
    }

    /**
     * Does nothing here; counterpart of attachAdapter for layouts that bind to a list.
     */
    public void detachAdapter() {
    }

    /**
     * Binds the view to the placeholder it is drawn over. Layouts placed over a placeholder
     * override it.
     */
    public void initPlaceholder(ViewGroup placeholderContainer, AdapterPayload placeholderPayload) {
    }

    /**
     * Does nothing here; layouts that keep a placeholder controller detach it.
     */
    public void releasePlaceholder() {
    }

    @Override
    public void setFullScreenViewHierarchy() {
        // not implemented
        Logger.reportError("AnimatedNativeVideoLay", "setFullScreenViewHierarchy is not implemented for this layout");
    }

    @Override
    public void applyAdPayload(AdContentType adResponse) {
        super.applyAdPayload(adResponse);
        if (adResponse != null
                && adResponse.getValues() != null
                && adResponse.getValues().getAnimation() != null) {
            // Times arrive in seconds and are scaled to milliseconds, so an mExpand of 0.25 gives
            // 250. The cast truncates, so 0.0004 gives 0, which the setter then raises to 1.
            setExpandDuration((int) (adResponse.getValues().getAnimation().mExpand * 1000));
            setCollapseDuration((int) (adResponse.getValues().getAnimation().mCollapse * 1000));
        }
    }

    /**
     * A negative value is ignored, so the default or an earlier response's time stays in force.
     */
    private void setCollapseDuration(int collapseDuration) {
        if (collapseDuration < 0) {
            return;
        }
        this.collapseDuration = collapseDuration;
        this.collapseDuration = (this.collapseDuration == 0) ? 1 : this.collapseDuration; // A zero duration is raised to 1 ms
    }

    /**
     * A negative value is ignored, so the default or an earlier response's time stays in force.
     */
    private void setExpandDuration(int expandDuration) {
        if (expandDuration < 0) {
            return;
        }
        this.expandDuration = expandDuration;
        this.expandDuration = (this.expandDuration == 0) ? 1 : this.expandDuration; // A zero duration is raised to 1 ms
    }

    public void collapse(Animation.AnimationListener collapseListener) {
        // The controls are hidden at once, before the height starts to shrink.
        setControlVisibility(View.INVISIBLE);
        Animation animation = new CollapseHeightAnimation(this);
        animation.setDuration(collapseDuration);
        animation.setAnimationListener(collapseListener);
        // Posting to a Handler on the main looper makes the animation start on the UI thread,
        // whichever thread calls collapse.
        new Handler(getContext().getMainLooper()).post(new CollapseAnimationStarter(this, animation));
    }

    public void expand(Animation.AnimationListener expandListener) {
        // The view is made visible first, so the growing height is drawn.
        setVisibility(View.VISIBLE);
        // When a subclass asks for it, the media container stays invisible while the height grows.
        // The same flag is handed to the animation.
        boolean hideContainer = shouldHideContainer();
        if (hideContainer) {
            mediaContainer.setVisibility(INVISIBLE);
        } else {
            mediaContainer.setVisibility(View.VISIBLE);
        }
        Animation animation = new ExpandHeightAnimation(this, hideContainer);
        animation.setDuration(expandDuration);
        animation.setAnimationListener(expandListener);
        new Handler(getContext().getMainLooper()).post(new ExpandAnimationStarter(this, animation));
        // The root view is invalidated so that the whole window redraws around the change in
        // height.
        View rootView = getRootView();

        if (rootView != null) {
            rootView.invalidate();
        }
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);
        // Any running animation gets CollapseEndListener in place of the caller's listener and is
        // then cleared. If the cleared animation reports its end, the view settles into the
        // collapsed state, and the caller's listener receives no end callback.
        if (getAnimation() != null) {
            getAnimation().setAnimationListener(new CollapseEndListener(this));
            clearAnimation();
        }
    }

    @Override
    public void release() {
        super.release();
        // isInflated reports false until inflateLayout runs again.
        this.inflated = false;
    }


    public int getCollapseDuration() {
        return collapseDuration;
    }

    public int getExpandDuration() {
        return expandDuration;
    }

    @Override
    public void updateLayoutForView(@Nullable View topView) {
        super.updateLayoutForView(topView);

    }

    @Override
    public void updateOptimalHeightOnWidthChange() {
        super.updateOptimalHeightOnWidthChange();
        // Verify that orientation has changed and if so adjust ratio
        if (lastOrientation == getOrientation()) {
            return;
        }
        // The orientation is recorded before the ratio check, so a null ratio leaves fullscreen
        // unchanged for this orientation.
        lastOrientation = getOrientation();
        boolean isLandscapeOrientation = lastOrientation == Configuration.ORIENTATION_LANDSCAPE;
        if (ratio == null) {
            return;
        }
        // A ratio below 0.95 counts as wide. For example, 0.5625 in landscape sets fullscreen to
        // true, 1.0 sets it to false, and portrait always sets it to false.
        boolean isWideAd = ratio < 0.95f;
        fullscreen = isLandscapeOrientation && isWideAd;
        updateLayoutForView(null);
    }

    public boolean hasValidSize() {
        // For example, heights of 0 for the container and 300 overall pass, while -1 and 300 fail.
        return mediaContainerOptimalHeight >= 0 && optimalHeight > 0;
    }

    public boolean isInflated() {
        return inflated;
    }

    /**
     * Leaves the view in the collapsed state. The outer height becomes 1 pixel, which setRatio
     * reads as collapsed through getHeight() > 1, and the screen is allowed to sleep.
     */
    public void finishCollapse() {
        setVisibility(collapsedVisibility);
        setKeepScreenOn(false);
        super.setHeights(1, mediaContainerOptimalHeight);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Compares getWidth() rather than the passed sizes, and only the width. Height-only steps,
        // such as those of an expand or collapse, do not reach the layout listener.
        if (lastWidth == getWidth()) {
            return;
        }
        lastWidth = getWidth();
        if (layoutListener != null) {
            layoutListener.onLayoutChanged();
        }
    }

    /**
     * Shows the view at its full optimal heights at once, with no animation, and keeps the screen
     * on.
     */
    public void show() {
        setKeepScreenOn(true);
        setVisibility(View.VISIBLE);
        super.setHeights(optimalHeight, mediaContainerOptimalHeight);
    }

    public void inflateLayout() {
        setVisibility(collapsedVisibility);
        setKeepScreenOn(true);
        // Because a root is passed, inflate attaches the layout to this view and returns this
        // view. The media container and controls are then looked up under it.
        ViewGroup container = (ViewGroup) LayoutInflater.from(getContext()).inflate(ResourceUtils.getResourceId(getContext(), "layout", "melsadex_ad_view") , this);
        mediaContainer = container.findViewById(ResourceUtils.getResourceId(getContext(), "id", "melsadex_VideoContainerFrameLayout"));
        setControlViews(container);
        requestLayout();
        inflated = true;
    }

    @Override
    public void setRatio(float ratio) {
        super.setRatio(ratio);
        // Layout is recomputed before the heights are applied, so setHeights receives values based
        // on the new ratio.
        this.updateLayoutForView(null);
        // Apply the new size unless an animation is running or the view is collapsed
        if (getAnimation() == null && getHeight() > 1) {
            setHeights(optimalHeight, mediaContainerOptimalHeight);
        }

    }

    /**
     * Hook for expand. False here keeps the media container visible during expansion; a subclass
     * returns true to hide it.
     */
    protected boolean shouldHideContainer() {
        return false;
    }


}
