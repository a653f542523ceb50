/*
 * Ad view without height animations that fills its parent when switched to fullscreen.
 * setFullScreenViewHierarchy inflates the fullscreen layout into this view, finds the media
 * container, and binds the controls from the whole view. release clears the fullscreenReady flag
 * again.
 */
package tv.melsadex.sdk.adContent.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;

import adserver.log.Logger;
import tv.melsadex.utils.ResourceUtils;

public class SimpleNativeVideoLayout extends AbstractAdContentView {

    /**
     * Set when fullscreen inflation starts and cleared by release.
     */
    protected boolean fullscreenReady = false;

    public SimpleNativeVideoLayout(Context context) {
        super(context);
    }

    private void inflateFullscreenLayout(boolean fullscreen) {
        fullscreenReady = true;
        LayoutInflater inflater = LayoutInflater.from(getContext());

        // Only FrameLayout and AbsListView parents get match-parent parameters; any other parent
        // keeps the current parameters and a debug line is logged.
        if (getParent() instanceof FrameLayout) {
            setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        } else if (getParent() instanceof AbsListView) {
            setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT));
        } else {
            Logger.debug("SimpleNativeVideoLayout", "Setting default LayoutParams for Melsadex View, cloud be that the parent view is not supported");
        }
        setVisibility(View.VISIBLE);
        setKeepScreenOn(true);

        inflater.inflate(ResourceUtils.getResourceId(getContext(), "layout", "melsadex_ad_fullscreen_view") , this);
        mediaContainer = findViewById(ResourceUtils.getResourceId(getContext(), "id", "melsadex_VideoContainerFrameLayout"));
        // With true, as setFullScreenViewHierarchy passes, controls are looked up in the whole
        // view; with false, only inside the media container.
        if (fullscreen) {
            setControlViews(this);
        } else {
            setControlViews(mediaContainer);
        }

        requestLayout();
    }

    @Override
    public void setFullScreenViewHierarchy() {
        inflateFullscreenLayout(true);
    }

    @Override
    public void release() {
        super.release();
        fullscreenReady = false;
    }
}
