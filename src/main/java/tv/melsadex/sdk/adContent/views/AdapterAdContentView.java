/*
 * Ad view for a layout that holds its own media container and controls, which it finds after
 * inflation. It measures against a separately set container view instead of the view passed in. An
 * AdapterViewController is created on the first attachAdapter call, reused with a new payload on
 * later calls, and destroyed in release.
 */
package tv.melsadex.sdk.adContent.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import app.touch.AdapterPayload;
import app.touch.AdapterViewController;
import tv.melsadex.utils.ResourceUtils;

/**
 * A view to layout all the ad content
 *
 */
public class AdapterAdContentView extends AnimatedNativeVideoLayout {

    /**
     * Reference view for updateLayoutForView, set through setContainerView. While it is null the
     * layout is computed with no visible-rect clamp.
     */
    protected ViewGroup containerView;
    protected AdapterViewController adapterController;

    public AdapterAdContentView(Context context) {
        super(context);
    }

    public AdapterAdContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdapterAdContentView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Lays out against the container view instead of the given view
     * @param view The view which triggered the layout rebuild (ignored)
     */
    @Override
    public void updateLayoutForView(View view) {
        // Whatever view is passed, the layout is always measured against containerView.
        super.updateLayoutForView(containerView);
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        // Also cancels any running animation and drops its listener, so a listener does not run on
        // a view that was just hidden or reset.
        super.onVisibilityChanged(visible);
        if (getAnimation() != null) {
            getAnimation().setAnimationListener(null);
            clearAnimation();
        }
    }

    @Override
    public void release() {
        // The base release runs first, then the container reference is dropped and the controller
        // destroyed.
        super.release();
        this.containerView = null;
        if (adapterController != null) {
            adapterController.destroy();
            adapterController = null;
        }
    }

    @Override
    protected void onFinishInflate() {
        // Looks up the media container and controls only once inflation has filled the children.
        // The controls are searched within this view itself.
        super.onFinishInflate();
        super.initView();
        this.setVisibility(VISIBLE);

        mediaContainer = (FrameLayout) findViewById(ResourceUtils.getResourceId(getContext(), "id", "melsadex_VideoContainerFrameLayout"));
        this.setControlViews(this);
    }

    @Override
    public void show() {
        // The media container is made visible before super.show runs.
        mediaContainer.setVisibility(View.VISIBLE);
        super.show();
    }

    /**
     * Sets the container view used as the layout reference.
     * @param containerView the containerView for this ad
     */
    public void setContainerView(ViewGroup containerView) {
        this.containerView = containerView;
    }

    /**
     * On a repeat call only the payload is rebound; the containerView argument is used only when
     * the controller is first created.
     */
    @Override
    public void attachAdapter(ViewGroup containerView, AdapterPayload adapterPayload) {
        if (adapterController != null) {
            adapterController.bindListener(adapterPayload);
        } else {
            adapterController = new AdapterViewController(containerView, adapterPayload);
        }
    }

    @Override
    public void detachAdapter() {
        if (adapterController != null) {
            adapterController.detach();
        }
    }

    @Override
    protected boolean shouldHideContainer() {
        return true;
    }
}
