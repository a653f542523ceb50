/*
 * Inserts an ad row into a host ListView or RecyclerView by wrapping or reusing its adapter, and
 * tracks the ad's lifecycle in the four-value state field. The adapter reports when the ad row is
 * attached or detached through onViewAttached and onViewDetached, which capture or drop the
 * AdapterAdContentView and settle any animation that was cut short. Scroll, layout, surface and
 * configuration callbacks all lead to refreshState, which updates the parallax offset, the
 * landscape flag and the reported visibility. Open and close requests run an animated expand or
 * collapse, or jump straight to open() or close() when there is no attached view or the layout is
 * in landscape. clean() sets container and adapter to null, so several methods that use them
 * directly must not run after it.
 */
package app.ad.readtop;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ListView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import ads.adapter.AdAdapter;
import ads.adapter.GridAdSpanSizeLookup;
import ads.adapter.ListAdAdapter;
import ads.adapter.RecyclerAdapterBase;
import ads.adapter.WrappingAdInsertingAdapter;
import app.view.ContainerObserver;
import app.view.ViewVisibilityUtil;
import adserver.log.Logger;
import tv.melsadex.sdk.adContainer.activity.FullscreenActivity;
import tv.melsadex.sdk.adContent.AdContent;
import tv.melsadex.sdk.adContent.container.VideoAdContent;
import tv.melsadex.sdk.adContent.container.layout.listener.AdContentListenerHost;
import tv.melsadex.sdk.adContent.countdown.CountdownListener;
import tv.melsadex.sdk.adContent.display.DisplayAdContent;
import tv.melsadex.sdk.adContent.views.AdapterAdContentView;
import tv.melsadex.sdk.adContent.views.componentView.CloseButtonView;
import tv.melsadex.sdk.publisher.NativeVideoRecyclerAdapter;
import tv.melsadex.sdk.publisher.MelsadexConfiguration;
import tv.melsadex.utils.ResourceUtils;
import tv.melsadex.utils.MelsadexError;

@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
public class ListContainer extends AdContainer2
        implements View.OnAttachStateChangeListener, SizeListener, CountdownListener, AdContentListenerHost.AdLayoutCallback {

    private static final String TAG = "ExpandableAdapterAdContainer";

    /**
     * The constants are not in lifecycle order (OPEN 0, OPENING 1, CLOSE 2, CLOSING 3), so states
     * are only ever compared for equality.
     */
    public static final int STATE_OPEN = 0;

    public static final int STATE_CLOSE = 2;

    public static final int STATE_OPENING = 1;

    public static final int STATE_CLOSING = 3;

    /**
     * Always a ListView or RecyclerView, because the constructor rejects anything else; clean()
     * sets it to null.
     */
    protected ViewGroup container;

    /**
     * Either a ListAdAdapter wrapping the list's own adapter, the host's
     * NativeVideoRecyclerAdapter, or a WrappingAdInsertingAdapter. onOpenRequested,
     * onCloseRequested and setAdContent use it without a null check, so they must not run after
     * clean() nulls it.
     */
    protected AdAdapter adapter;

    /**
     * Set only by onViewAttached and cleared by onViewDetached and clean(), so it is null whenever
     * the ad row is off screen; most methods return early in that case.
     */
    protected AdapterAdContentView adContentView;

    /** State of the container (STATE_OPEN, STATE_OPENING, STATE_CLOSE or STATE_CLOSING.)*/
    public int state = STATE_CLOSE;

    /**
     * The value passed to setupAdapter as the ad position; setContainerListener also requires the
     * adapter to hold at least this many items before it reports the view as ready.
     */
    protected int spanCount;

    /**
     * True only for non-display content whose media width/height ratio is below 0.95 while the
     * device is in landscape; while set, open requests are ignored and the view is kept collapsed.
     */
    protected boolean landscape;

    /**
     * Ensures attachAdapter and the global layout listener are installed only once until
     * removeViewListener clears it.
     */
    private boolean viewListenerSet;

    /**
     * True from onViewAttached until onViewDetached; setContainerListener raises onAdReady only
     * while it is set.
     */
    public boolean attached=false;

    /**
     * Reused output buffer for getLocationOnScreen; index 1, the container's on-screen y, becomes
     * the parallax top offset.
     */
    protected int[] locationOnScreen = new int[2];

    /**
     * Parent of the media container, captured on attach; checkVisibility returns false while it is
     * null and uses its height to choose how to measure.
     */
    protected View mediaParentView;

    /**
     * The three saved sizes are copied from the view in onViewDetached, and only when it is not
     * fullscreen.
     */
    protected int savedHeight;
    protected int savedVideoContainerHeight;
    protected int savedWidth;

    /**
     * Starts at 0, so the first onConfigurationChanged call with a defined orientation counts as a
     * change and recomputes landscape.
     */
    private int savedOrientation;

    /**
     * A single instance created in the constructor, so the same object can be removed before it is
     * added again and is never registered twice.
     */
    protected ViewTreeObserver.OnGlobalLayoutListener layoutListener;

    /**
     * Created lazily by updateView only when autoPlay is on; removeViewListener, resetAdContainer
     * and clean() unregister it and set it to null.
     */
    protected ContainerObserver viewTracker;

    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
    public ListContainer(Context context, AdContainerEvents adContext, ViewGroup container, MelsadexConfiguration configuration) {
        // The constructor throws before registering any listener if the view type is unsupported,
        // or if setupAdapter rejects the host adapter or its layout manager.
        super(context, adContext, configuration);

        windowManager = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();

        if (container instanceof ListView || container instanceof RecyclerView) {
            this.container = container;
        } else {
            throw new ClassCastException("The view given to Melsadex SDK is not an compatible view for this format");
        }

        spanCount = configuration.timeout;

        // The adapter is installed before the attach listener, so the host already uses the
        // ad-aware adapter when detach handling can run.
        setupAdapter(spanCount);

        // When the host view leaves the window, onViewDetachedFromWindow releases the content and
        // calls clean().
        this.container.addOnAttachStateChangeListener(this);
        layoutListener = new GlobalLayoutListener(this);
    }

    final void open() {
        // The state is set before the null check, so a later onViewAttached sees STATE_OPEN and
        // shows the view even when none is attached now.
        state = STATE_OPEN;
        if (adContentView == null) {
            return;
        }
        registerControls();
        Logger.debug(TAG, "onOpen");
        updateLayout();
        refreshState();
        adContentView.setControlVisibility(View.VISIBLE);
        if (getAdContent() != null) {
            getAdContent().onCountDownEnded();
        }
    }

    final void close() {
        // A close that arrives during the expand animation is dropped, so it cannot end the ad
        // partway through opening.
        if (state == STATE_OPENING) {
            return;
        }
        state = STATE_CLOSE;
        if (adContentView != null) {
            adContentView.finishCollapse();
        }
        if (getAdContent() != null) {
            Logger.debug(TAG, "getAdContent.adContainerDidClose");
            getAdContent().onAdEnded();
        }
    }

    /**
     * Update the landscape variable.
     */
    private void updateLandscape() {
        // Display content never changes the landscape flag. For other content, a 400x800 media
        // gives a ratio below 0.95, so the flag follows the device orientation; a 1920x1080 media
        // always gives false.
        if (getAdContent() != null && !(getAdContent() instanceof DisplayAdContent)) {
            try {
                boolean newLandscape = context.getResources().getConfiguration().orientation ==
                        Configuration.ORIENTATION_LANDSCAPE;
                float ratio = getAdContent().getAdData().getMediaFile().width / getAdContent().getAdData().getMediaFile().height;
                if (ratio < 0.95f) {
                    landscape = newLandscape;
                } else {
                    landscape = false;
                }

            } catch (NullPointerException e) {
                Logger.warning(TAG, "Unable to get ratio from adContent");
            }
        }
    }

    /**
     * Return true if the ad view is at least partly visible.
     */
    protected boolean isAdVisible() {
        // The view counts as invisible while animating or in landscape, even when it is on screen.
        if (getAdContent() == null || adContentView == null || adContentView.getMediaContainer() == null || state == STATE_OPENING || state == STATE_CLOSING || landscape) {
            return false;
        }

        if (adapter != null && !adapter.isAdAttached()) {
            return false;
        }

        // A closed ad is measured with measureAdHeight and an open one with measureViewHeight; one
        // pixel is enough to count as visible.
        if (state == STATE_CLOSE) {
            return (ViewVisibilityUtil.measureAdHeight(adContentView) >= 1);
        }

        return (ViewVisibilityUtil.measureViewHeight(adContentView) >= 1);
    }

    /**
     * Set the view listener.
     */
    public void setViewListener() {

        if (adContentView == null) {
            return;
        }
        if (viewListenerSet) {
            Logger.debug(TAG, "ViewListener already set");
            return;
        }

        Logger.debug(TAG, "setViewListener");
        // Binds the ad view to the host container, with this object receiving its callbacks.
        adContentView.attachAdapter(container, this);
        ViewTreeObserver vto = adContentView.getViewTreeObserver();
        if (vto.isAlive()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                // The listener is removed before it is added, so an earlier registration is not
                // duplicated.
                vto.removeOnGlobalLayoutListener(layoutListener);
            } else {
                vto.removeGlobalOnLayoutListener(layoutListener);
            }
            vto.addOnGlobalLayoutListener(layoutListener);
        }
        viewListenerSet = true;
    }

    /**
     * Remove the View listener.
     */
    protected void removeViewListener() {
        if (!viewListenerSet) {
            return;
        }
        Logger.debug(TAG, "removeViewListener");

        // The visibility tracker is dropped here too, so only a later updateView with autoPlay on
        // creates a new one.
        if (viewTracker != null) {
            viewTracker.unregister();
            viewTracker = null;
        }

        if (adContentView != null) {
            ViewTreeObserver vto = adContentView.getViewTreeObserver();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                vto.removeOnGlobalLayoutListener(layoutListener);
            } else {
                vto.removeGlobalOnLayoutListener(layoutListener);
            }
        }
        viewListenerSet = false;
    }

    @Override
    public void onMove() {
        // During an animation isAdVisible is false, so refreshState would skip the parallax; it is
        // updated directly here so the offset keeps following the scroll.
        if (state == STATE_OPENING || state == STATE_CLOSING) {
            updateParallax();
        } else {
            refreshState();
        }
    }

    @Override
    public void onLayoutChanged() {
        refreshState();
    }

    @Override
    public String getTypeName() {
        return container instanceof RecyclerView ? "RecyclerView" : "ListView";
    }

    @Override
    public void onCloseRequested() {
        // The ad is marked not inserted and the state set to CLOSING before any branch, so close()
        // below is not blocked by its OPENING check.
        if (adContentView == null) {
            return;
        }

        adapter.setAdInserted(false);
        state = STATE_CLOSING;

        // In landscape there is nothing to animate: playback is paused, the tracker is
        // unregistered but kept, and close() runs at once.
        if (landscape) {
            if (getAdContent() != null) {
                getAdContent().onPlaybackPaused();
            }
            if (viewTracker != null) {
                viewTracker.unregister();
            }
            close();
            return;
        }

        // The collapse animation's listener receives the end of the transition.
        adContentView.collapse(new AdapterHideAnimationListener(this));
    }

    @Override
    public void showAdContainer() {
        // The ad is not reopened if it is already open or opening, and open requests are ignored
        // in landscape.
        if (getAdContent() == null || state == STATE_OPEN ||  state == STATE_OPENING || landscape) {
            return;
        }
        AdContent adContent = getAdContent();

        Logger.debug(TAG, "showAdContainer");
        // If no row view is attached there is nothing to animate, so the countdown start and
        // open() run immediately; the view is shown later when it attaches in STATE_OPEN.
        if (adContentView == null || !adapter.isAdAttached()) {
            // no view to animate, open right away
            this.state = STATE_OPEN;
            adapter.setAdInserted(true);
            adContent.onCountDownStarted();
            open();
            return;
        }
        this.state = STATE_OPENING;
        adapter.setAdInserted(true);

        // Controls stay hidden during the expansion; open() and registerControls make them visible
        // again.
        adContentView.setControlVisibility(View.INVISIBLE);
        setViewListener();
        adContentView.expand(new AdapterShowAnimationListener(this, adContent));
    }

    @Override
    public void updateView() {
        if (adContentView == null) {
            Logger.debug(TAG, "setView null layout mState:" + state);
            return;
        }
        Logger.debug(TAG, "setView");

        // Skippable content only gets a relayout. Other content first has its payload, maximum
        // height and media ratio applied, so the layout is computed from the current media before
        // the content is bound with setView.
        if (getAdContent() == null || getAdContent().isSkippable()) {
            updateLayout();
        } else {
            if (adContentView != null) {
                boolean isCloseable = getAdContent().isCloseable();
                adContentView.applyAdPayload(getAdContent().getAdData());
                adContentView.setMaxHeight(configuration.maxHeight);
                adContentView.setRatio(getAdContent().getAdData().getMediaFile());

                // The sound control is shown only for video content that can also be closed.
                if (isCloseable && getAdContent() instanceof VideoAdContent) {
                    ((VideoAdContent) getAdContent()).showSoundControl();
                }
            }
            updateLayout();
            getAdContent().setView(adContentView);
        }

        refreshState();
        // The close-button countdown is attached only when already open; otherwise open() does it.
        if (state == STATE_OPEN) {
            registerControls();
        }

        // The tracker is created at most once until one of the teardown paths clears it.
        if (viewTracker == null && configuration.autoPlay) {
            viewTracker = new ContainerObserver(context,  new AdapterListener(this));
        }
    }

    @Override
    public void resetAdContainer() {
        // Unlike clean(), this keeps the container, adapter and view, and only drops the content
        // and listeners.
        if (adContentId != null) {
            Logger.debug(TAG, "#" + Integer.toString(adContentId) + " resetAdContainer");
        }
        removeViewListener();
        if (adContentView != null) {
            adContentView.onVisibilityChanged(false);
            adContentView.finishCollapse();
        }
        if (getAdContent() != null) {
            getAdContent().stopCountDown();
            removeAdContent();
        }
        Logger.debug(TAG, "resetAdContainer to STATE_CLOSE");
        state = STATE_CLOSE;
        if (viewTracker != null) {
            viewTracker.unregister();
            viewTracker = null;
        }
        // Clearing notified lets the next attach or content count update raise onAdReady again.
        notified = false;
    }

    @Override
    public void openFullscreen() {
        Intent intent = new Intent(context, FullscreenActivity.class);
        intent.putExtra(FullscreenActivity.FULLSCREEN_TYPE_KEY, 3);
        intent.putExtra( "adcontent_id", adContentId);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void onViewAttachedToWindow(View v) {
        // nothing particular.
    }

    @Override
    public void onViewDetachedFromWindow(View v) {
        // Only runs the teardown when content is present; without content, detaching the host does
        // nothing.
        if (getAdContent() != null) {
            getAdContent().release();
            clean();
        }
    }

    @Override
    public void setContainerListener() {
        // 0 is always sent first, then 1 or -1. Example: with spanCount 5, an adapter holding 3
        // items sends -1; with 6 items it sends 1, and onAdReady fires if the view is attached and
        // not yet notified.
        listener.onStateChanged(0);
        viewReady = adapter != null && adapter.getItemCount()>=spanCount;
        if (viewReady) {
            listener.onStateChanged(1);
            if (adContentView != null && attached && !notified)  {
                notified = true;
                listener.onViewReady();
            } else if (adContentView == null || !attached) {
                notified = false;
            }

        } else {
            listener.onStateChanged(-1) ;
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
    @Override
    public void clean() {
        // Teardown order: parent cleanup, view listeners and tracker, detach from the container,
        // release the ad view, reset and release the adapter, and finally pause and remove the
        // content.
        super.clean();
        if (adContentId != null) {
            Logger.debug(TAG, "#" + Integer.toString(adContentId) + " cleanAdContainer");
        } else {
            Logger.debug(TAG, "# null adContentId");
        }

        removeViewListener();
        if (viewTracker != null) {
            viewTracker.unregister();
            viewTracker = null;
        }

        if (container != null) {
            container.removeOnAttachStateChangeListener(this);
            // Any exception from removing the ad view from the container is ignored, so the rest
            // of the teardown still runs.
            try {
                if (adContentView != null) {
                    container.removeView(adContentView);
                }
            } catch (Exception e) {
                // nothing
            }
            container = null;
        }
        if (adContentView != null) {
            adContentView.release();
            // The view is also removed from whichever parent still holds it, such as a list row.
            if (adContentView.getParent()!=null) {
                ViewGroup parent = (ViewGroup)adContentView.getParent();
                parent.removeView(adContentView);
            }
            adContentView = null;
        }
        Logger.debug(TAG, "cleanAdContainer to STATE_CLOSE");
        state = STATE_CLOSE;
        if (adapter != null) {
            adapter.reset();
            adapter.refresh();
            adapter.release();
            adapter = null;
        }
        if (getAdContent() != null) {
            getAdContent().onAdPaused();
            removeAdContent();
        }
    }

    protected void updateLayout() {
        if (adContentView == null) {
            return;
        }

        // In fullscreen or landscape the inline view is always kept collapsed.
        if (adContentView.fullscreen || landscape) {
            adContentView.finishCollapse();
            return;
        }

        // Running animations are left alone; their listeners settle the layout when they end.
        if (state == STATE_OPENING || state == STATE_CLOSING) {
            return;
        }

        if (state == STATE_OPEN) {
            adContentView.updateLayoutForView(container);
            adContentView.show();
        } else {
            // A closed view is fitted only once its ratio is known, then collapsed, so its size is
            // ready before the next expansion.
            if (adContentView.getRatio() != null) {
                adContentView.updateLayoutForView(container);
            }
            adContentView.finishCollapse();
        }
    }

    /**
     * Update the parallax offset, the landscape flag and the visibility state.
     */
    protected void refreshState() {
        // The parallax is updated whenever the ad is visible. The landscape and visibility updates
        // apply only to non-skippable content outside animations.
        if (isAdVisible()) {
            updateParallax();
        }
        if (getAdContent() != null && !getAdContent().isSkippable() && adContentView != null) {
            if (state == STATE_CLOSING || state == STATE_OPENING) {
                return;
            }
            updateLandscape();
            updateVisibility(isFullyVisible(), false);
        }
    }

    @Override
    public void onFinished() {
        // Called when the countdown ends: the skip button becomes visible.
        if (adContentView != null) {
            adContentView.setSkipButtonVisible(true);
        }
    }

    /**
     * Register the close button countdown and set the view listener.
     */
    protected void registerControls() {
        Logger.info(TAG, "registerControls");
        // The close button is looked up by resource name. Its countdown is attached only if the
        // button exists and content is present. Callers must make sure adContentView is not null.
        CloseButtonView button = adContentView.findViewById(ResourceUtils.getResourceId(context, "id", "melsadex_close_button"));
        if (button != null && getAdContent() != null) {
            Logger.info(TAG ,"registerSkipTextView");
            getAdContent().attachCountDown(button.getCountDownView(), this);
        }
        adContentView.setControlVisibility(View.VISIBLE);
        setViewListener();
    }

    /**
     * Check the current visibility of the ad view.
     */
    public boolean isFullyVisible() {
        // True when the measured height reaches the ad's configured minimum visibility;
        // checkVisibility gives the full rules.
        return checkVisibility(0, false);
    }

    /**
     * Update the parallax offset when using the "parallax" format.
     */
    protected void updateParallax() {
        // Only display content whose media type is "parallax" is offset. Example: a container
        // whose top is at screen y 300 passes 300 to updateTopOffset.
        if (getAdContent() == null) {
            return;
        }
        if (getAdContent() instanceof DisplayAdContent) {
            if (adContentView !=null && container !=null && getAdContent() != null && getAdContent().getAdData().getMediaFile().type.equals("parallax")) {
                container.getLocationOnScreen(locationOnScreen);
                adContentView.updateTopOffset(locationOnScreen[1]);
            }
        }
    }

    /**
     * Handle an orientation change.
     */
    public void onConfigurationChanged() {
        // Skippable content ignores rotation.
        if (getAdContent() == null || getAdContent().isSkippable()) {
            return;
        }
        boolean oldLandscape = landscape;
        // The landscape flag is recomputed only when the orientation really changed since the last
        // call.
        if (savedOrientation != context.getResources().getConfiguration().orientation) {
            savedOrientation = context.getResources().getConfiguration().orientation;
            updateLandscape();
        }
        if (adContentView != null) {
            // In landscape the view goes fullscreen and stays collapsed, and no relayout or
            // refresh follows.
            adContentView.fullscreen = landscape;
            if (adContentView.fullscreen) {
                adContentView.finishCollapse();
                return;
            }
        }

        // A relayout is needed when the ad is open, or when the landscape flag just flipped back.
        if (state == STATE_OPEN || oldLandscape != landscape) {
            if (adContentView != null) {
                updateLayout();
            }
        }
        refreshState();
    }

    /**
     * Create and setup adapter from container settings.
     */
    private void setupAdapter (int timeout) {
        // A ListView's adapter must be a BaseAdapter. It is wrapped in a ListAdAdapter that
        // replaces it on the list; a wrong type is reported and rethrown, and a missing adapter
        // throws.
        if (container instanceof ListView) {
            BaseAdapter originalAdapter;
            try {
                originalAdapter = (BaseAdapter) ((ListView) container).getAdapter();
            } catch (ClassCastException e) {
                Logger.reportError(TAG, "The ListView adapter is not compatible with the Melsadex SDK. Please contact support-sdk@vendor.example");
                throw e;
            }
            if (originalAdapter == null) {
                throw new NullPointerException("The ListView does not have an adapter");
            }

            adapter = new ListAdAdapter(context, originalAdapter, (ListView) container);
            ((ListView) container).setAdapter((ListAdAdapter) adapter);
        } else if (container instanceof RecyclerView) {
            RecyclerView.Adapter originalAdapter = ((RecyclerView) container).getAdapter();
            // A host adapter that is already a NativeVideoRecyclerAdapter is used as is; any other
            // adapter is wrapped and replaced.
            if (originalAdapter instanceof NativeVideoRecyclerAdapter) {
                try {
                    adapter = (NativeVideoRecyclerAdapter) originalAdapter;
                } catch (ClassCastException e) {
                    Logger.reportError(TAG, "You need to extends your RecyclerView.Adapter from MelsadexRecyclerViewAdapter or BaseRecyclerViewAdapter");
                    throw e;
                }
            } else {
                if (originalAdapter == null) {
                    throw new NullPointerException("The RecyclerView does not have an adapter");
                }
                adapter = new WrappingAdInsertingAdapter(this, originalAdapter);
                ((RecyclerView) container).setAdapter((RecyclerView.Adapter)adapter);
            }
            RecyclerView.LayoutManager layoutManager = ((RecyclerView) container).getLayoutManager();
            // A grid gets an ad-aware span lookup that wraps its current lookup; a staggered grid
            // is rejected with an exception.
            if (layoutManager instanceof GridLayoutManager) {
                GridLayoutManager manager = (GridLayoutManager)layoutManager;
                manager.setSpanSizeLookup(new GridAdSpanSizeLookup(manager, manager.getSpanSizeLookup(), timeout));
            } else if (layoutManager instanceof StaggeredGridLayoutManager) {
                throw new IllegalArgumentException("The StaggeredGridLayoutManager is not compatible with the Melsadex SDK. Please contact support-sdk@vendor.example");
            }
        }

        // Every adapter gets this object as its controller and the ad position; only
        // RecyclerAdapterBase subclasses also report positions back.
        if (adapter instanceof RecyclerAdapterBase) {
            ((RecyclerAdapterBase)adapter).setPositionListener(this);
        }
        adapter.setAdController(this);
        adapter.setAdPosition(timeout);
    }

    @Override
    public void onAdPositionChanged(int position) {
        // Only grid RecyclerViews need updating: an existing ad-aware lookup is updated in place,
        // any other lookup is wrapped. For a ListView this does nothing.
        if (container instanceof RecyclerView) {
            RecyclerView.LayoutManager layoutManager = ((RecyclerView) container).getLayoutManager();
            if (layoutManager instanceof GridLayoutManager) {
                GridLayoutManager manager = (GridLayoutManager)layoutManager;
                GridLayoutManager.SpanSizeLookup lookup = manager.getSpanSizeLookup();
                if (lookup instanceof GridAdSpanSizeLookup) {
                    ((GridAdSpanSizeLookup)lookup).setAdPosition(position);
                } else {
                    manager.setSpanSizeLookup(new GridAdSpanSizeLookup(manager, lookup, position));
                }
            }
        }
    }

    public void onSizeFixed() {
        // nothing
    }

    @Override
    public void onSizeChanged(int maxHeight) {
        // nothing
    }

    public void onSizeReleased() {
        // nothing
    }

    @Override
    public void setAdContent(AdContent adContent) {
        // Nothing beyond the parent's handling happens until a row view is attached;
        // onViewAttached then runs updateView itself.
        super.setAdContent(adContent);

        if (adContentView != null) {
            // A ListView gets the payload, maximum height and ratio again even for skippable
            // content, which updateView alone would only relayout.
            if (container instanceof ListView && getAdContent() != null) {
                adContentView.applyAdPayload(getAdContent().getAdData());
                adContentView.setMaxHeight(configuration.maxHeight);
                adContentView.setRatio(getAdContent().getAdData().getMediaFile());
            }
            updateView();
            adapter.setAdInserted(true);
            // The layout listener is installed once per view and kept on later content changes.
            if (adContentView.getLayoutListener() == null) {
                adContentView.setLayoutListener(this, false);
            }
        }
    }

    @Override
    public void onPlayerChange(boolean surfaceAvailable) {
        Logger.debug(TAG, "onPlayerChange surfaceAvailable: " + surfaceAvailable);
        // A change in surface availability can change visibility, so the full state is refreshed.
        refreshState();
    }

    public boolean checkVisibility(int currentVisibility, boolean screenOff) {
        // Returns false while animating, in landscape, with no attached view or media parent, or
        // when the adapter reports the ad row as not attached.
        if (getAdContent() == null || getAdContent().getAdData() == null || adContentView == null || mediaParentView == null
                || adContentView.getMediaContainer() == null
                || state == STATE_OPENING || state == STATE_CLOSING || landscape) {
            return false;
        }
        if (adapter !=null && !adapter.isAdAttached()) {
            return false;
        }

        int height = -1;
        // An open layout whose media parent is taller than 1 px is measured as a whole, and that
        // height is stored as the registry id. Otherwise only the ad part is measured and the id
        // is 0. Example: open, measured 250 px against a minimum of 200, gives true.
        if (state != STATE_CLOSE && mediaParentView.getHeight() > 1) {
            height = ViewVisibilityUtil.measureViewHeight(adContentView);
            getAdContent().setRegistryId(height);
        } else {
            height = ViewVisibilityUtil.measureAdHeight(adContentView);
            getAdContent().setRegistryId(0);
        }

        return height >= getAdContent().getAdData().getValues().getThreshold();
    }

    @Override
    public void onError(MelsadexError error) {
        // Having no slot is reported as a content count of -1. Other errors are forwarded only
        // while content is set.
        if (error.equals(MelsadexError.NoSlotAvailable)) {
            listener.onStateChanged(-1) ;
        } else if (getAdContent() != null) {
            listener.onError(error);
        }
    }

    @Override
    public void onLayoutReady() {
        updateLayout();
    }

    @Override
    public void onViewAttached(View adContentView) {
        // onAdReady fires on the first attach after creation or a reset.
        if (!notified) {
            notified = true;
            listener.onViewReady();
        }
        attached=true;

        this.adContentView = (AdapterAdContentView) adContentView;
        // The media container's parent is captured here because checkVisibility relies on its
        // height.
        mediaParentView = (View) this.adContentView.getMediaContainer().getParent();
        this.adContentView.setVisibility(View.VISIBLE);

        this.adContentView.setContainerView(container);
        // The payload and layout are applied before the state decides whether to show or collapse.
        updateView();
        // Without content, or in landscape, the row stays collapsed, but the listeners are still
        // set so later layouts reach this object.
        if (getAdContent() == null || landscape) {
            String content = "viewAttached" + " setCollapsed";
            this.adContentView.finishCollapse();
            setViewListener();
            Logger.debug(TAG, content);
            return;
        }

        // Skippable content returns before listeners are set and the state is settled.
        if (getAdContent().isSkippable()) {
            return;
        }
        setViewListener();

        String content = "viewAttached";
        // A re-attach settles an animation that was cut off: OPENING becomes OPEN, and CLOSING
        // becomes CLOSE with the ad ended. An open view is shown again.
        switch (state) {
            case STATE_OPEN :
                content += " STATE_OPEN";
                Logger.debug(TAG, "setHeight : mSavedHeight: " + savedHeight + " mSavedVideoContainerHeight:" + savedVideoContainerHeight);
                this.adContentView.show();
                break;
            case STATE_OPENING :
                content += " STATE_OPENING";
                state = STATE_OPEN;
                content += " to STATE_OPEN";
                break;
            case STATE_CLOSE:
                content += " STATE_CLOSE";
                break;
            case STATE_CLOSING :
                content += " STATE_CLOSING";

                state = STATE_CLOSE;
                content += " to STATE_CLOSE";
                if (getAdContent() != null) {
                    getAdContent().onAdEnded();
                }
                content += " call adContainerDidClose";

                break;
            default:
        }
        Logger.debug(TAG, content);
    }

    @Override
    public void onViewDetached(Bundle bundle) {
        String content;
        content = "viewDetached";
        Logger.debug(TAG, content);
        // Only a detach that follows an attach is processed.
        if (!attached) {
            return;
        }

        // Sizes are saved only for the inline view; a fullscreen view's sizes are not kept.
        if (adContentView != null && !adContentView.fullscreen) {
            savedHeight = adContentView.getOptimalHeight();
            savedVideoContainerHeight = adContentView.getMediaContainerOptimalHeight();
            savedWidth = adContentView.getWidth();
        }
        // Every reference to the row view is dropped, so later calls see no attached view until
        // the next onViewAttached.
        removeViewListener();
        adContentView = null;
        mediaParentView = null;
        attached = false;
        switch (state) {
            case STATE_OPEN :
                content += " STATE_OPEN";
                break;
            case STATE_OPENING :
                content += " STATE_OPENING";
                // An opening that is cut off by the detach is treated as open, and visibility is
                // reported as false with the second flag set.
                state = STATE_OPEN;
                content += " to STATE_OPEN";
                updateVisibility(false, true);
                break;
            case STATE_CLOSE:
                content += " STATE_CLOSE";
                break;
            case STATE_CLOSING :
                content += " STATE_CLOSING";

                // A closing that is cut off by the detach completes right away and ends the ad.
                state = STATE_CLOSE;
                if (getAdContent() != null) {
                    getAdContent().onAdEnded();
                }
                content += " to STATE_CLOSE";
                break;
            default:
        }

        Logger.debug(TAG, content);
    }
}
