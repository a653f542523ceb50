/*
 * Overlays a native ad view on a publisher's WebView, placed over a placeholder that the page's
 * JavaScript reserves. init creates a NativeWebViewProxy with this layout as its listener; until
 * the proxy reports onJsReady, insert and show requests are recorded in pending flags and replayed
 * later. onPlaceholderUpdated receives the placeholder's geometry, adds this view to a suitable
 * ancestor layout on first use, then positions it with margins and translation. WebView scroll
 * callbacks move the layer to follow the page. expand and collapse only ask the page to show or
 * hide the placeholder; the native height animation starts when the proxy reports
 * onPlaceholderStartShow or onPlaceholderStartHide. release resets all of this state.
 */
package tv.melsadex.sdk.adContent.views;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import adserver.log.Logger;
import app.touch.AdapterPayload;
import app.touch.AdapterViewController;
import tv.melsadex.sdk.adContent.views.webview.NativeViewProxyListener;
import tv.melsadex.sdk.adContent.views.webview.NativeWebViewProxy;
import tv.melsadex.sdk.adContent.views.webview.MelsadexJavascriptInterface;
import tv.melsadex.sdk.publisher.MelsadexConfiguration;
import tv.melsadex.sdk.publisher.MelsadexObservableWebView;
import tv.melsadex.sdk.publisher.WebViewListener;
import tv.melsadex.utils.MelsadexError;

/**
 * The layer which takes the Ad View inside the publisher's WebView.
 */
public class NativeVideoAdLayout extends AnimatedNativeVideoLayout implements NativeViewProxyListener {

    static final String TAG = "q";
    public ViewGroup mediaContainer;

    public ViewGroup fallbackContainer;
    NativeWebViewProxy webViewProxy;
    protected AdapterViewController layoutHelper;
    protected AdapterPayload placeholderListener;
    boolean showPlaceholderPending;
    protected Animation.AnimationListener expandListener;
    protected Animation.AnimationListener collapseListener;
    private WebView webView;
    /**
     * Gates every call into the proxy; cleared by init and set by onJsReady.
     */
    private boolean jsReady;
    /**
     * Y of the last ACTION_DOWN, used by onTouchEvent to turn a move into a WebView scroll
     * distance.
     */
    private float downY;

    /**
     * Placeholder geometry from the last onPlaceholderUpdated, reapplied in onAttachedToWindow and
     * zeroed by release.
     */
    private int placeholderTop;
    private int placeholderHeight;
    private int placeholderLeft;
    private int placeholderWidth;
    protected int orientation;
    private boolean noSlotAvailable;
    /**
     * Ensures onPlaceholderReady is sent once per cycle; reset by release and onVisibilityChanged.
     */
    private boolean readyNotified;
    /**
     * Set when an insert is requested before the page script is ready; onJsReady replays the
     * insert.
     */
    private boolean insertPlaceholderPending;
    private boolean placeholderShown;
    private MelsadexConfiguration configuration;
    /**
     * The page's zoom; pixel sizes sent to the page are divided by it.
     */
    float scale = 1f;
    /**
     * Set by OrientationChangeTask when the view was expanded as the orientation changed.
     */
    boolean heightKnown;

    public NativeVideoAdLayout(Context context) {
        super(context);
    }

    private void setupProxy() {
        webViewProxy.setup();
    }

    /**
     * Converts pixels to density-independent units, then divides by scale. Example: height 900 px,
     * density 3 gives 300; scale 1.5 sends 200. The media container wins whenever it is set; with
     * neither view present, 0 is sent.
     */
    final void updateMaxHeight() {
        if (!jsReady)
            return;

        int maxHeight = 0;

        if (webView != null && mediaContainer == null) {
            maxHeight = (int) ((double) webView.getHeight() / density);

        } else if (mediaContainer != null) {
            maxHeight = (int) ((double) mediaContainer.getHeight() / density);
        }

        webViewProxy.setMaxHeight((int) (maxHeight / scale));
    }

    /**
     * Shows placeholder.
     *
     * @param animated To display with animation or not.
     */
    public void showPlaceholder(boolean animated) {

        // Before the script is ready the request is only recorded; onPlaceholderUpdated consumes
        // the flag by calling expand, which comes back here.
        if (!jsReady) {
            showPlaceholderPending = true;
        } else if (animated) {
            webViewProxy.showPlaceholder(getExpandDuration());
        } else {
            webViewProxy.showPlaceholder(0);
        }
    }

    /**
     * Hides placeholder
     *
     * @param animated To hide with animation or not.
     */
    public void hidePlaceholder(boolean animated) {
        // Unlike showPlaceholder, a hide requested before the script is ready is dropped, not
        // queued.
        if (!jsReady)
            return;
        if (animated) {
            webViewProxy.hidePlaceholder(getCollapseDuration());
        } else {
            webViewProxy.hidePlaceholder(0);
        }
    }

    public MelsadexObservableWebView.OnScrollChangedCallback getScrollListener() {
        return webViewProxy;
    }

    public MelsadexJavascriptInterface getMelsadexJavascriptInterface() {
        // Null before init supplies a WebView and after release clears it, even though the proxy
        // still exists.
        if (webView == null) {
            return null;
        }
        return webViewProxy;
    }

    public WebViewListener getWebViewClientListener() {
        return webViewProxy;
    }

    public boolean isPlaceholderShown() {
        return placeholderShown;
    }

    @Override
    public void onScaleChanged() {
    }

    @Override
    public void updateOptimalHeightOnWidthChange() {
        super.updateOptimalHeightOnWidthChange();
        if (jsReady) {
            // Comparing against the stored orientation posts the update once per rotation instead
            // of on every width change.
            if (orientation != getOrientation()) {
                orientation = getOrientation();
                postOrientationUpdate();
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (webView != null) {
            // Subtracts the current WebView scroll so the layer lines up with the page. Example:
            // placeholder top 1200, scrollY 800 gives 400.
            updateLayoutParams(placeholderLeft, placeholderTop - webView.getScrollY(), placeholderWidth, placeholderHeight);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Sends a copy of the event to the media container with Y measured from the container's
        // top on screen. Example: rawY 1500, container at screen Y 1000 gives 500.
        if (configuration != null && mediaContainer != null) {
            MotionEvent motionEvent = MotionEvent.obtain(ev);
            int[] location = new int[2];
            mediaContainer.getLocationOnScreen(location);
            float absoluteYPos = motionEvent.getRawY() - location[1];
            motionEvent.setLocation(ev.getX(), absoluteYPos);
            mediaContainer.onTouchEvent(motionEvent);
        }

        // Stored before delegating so onTouchEvent can measure move distances from where the
        // gesture began.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
        }

        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public void onJsReady() {
        jsReady = true;
        Logger.debug(TAG, "onJsReady");
        updateMaxHeight();
        // Replays an insert requested while the script was not yet ready.
        if (insertPlaceholderPending) {
            Logger.debug(TAG, "insertPlaceholder");
            insertOrUpdatePlaceholder();
        }
    }

    @Override
    public void onNoSlotAvailable() {
        // The flag also makes insertOrUpdatePlaceholder report the error again on later calls.
        noSlotAvailable = true;
        if (layoutListener != null) {
            layoutListener.onError(MelsadexError.NoSlotAvailable);
        }
        if (layoutListener != null) {
            layoutListener.onFinished((Bundle) null);
        }
    }

    @Override
    public void onPlaceholderStartHide() {
        // A height of 1 or less means already collapsed, since placeholder heights are floored at
        // 1.
        if (getHeight() <= 1) {
            Logger.debug(TAG, "onPlaceholderStartHide no need to call expand");
            return;
        }
        super.collapse(new ChainedAnimationListener(this));
    }

    @Override
    public void onPlaceholderStartShow() {
        if (super.mediaContainer == null) {
            return;
        }
        // Content is made visible before the height check, so it shows even when no expand is
        // needed.
        super.mediaContainer.setVisibility(VISIBLE);
        if (getHeight() > 1) {
            Logger.debug(TAG, "onPlaceholderStartShow no need to call expand");
            return;
        }
        super.expand(new ForwardingAnimationListener(this));
    }

    @Override
    public void onPlaceholderUpdated(int left, int top, int newWidth, int newHeight) {
        Logger.verbose(TAG, "onPlaceholderUpdated left:" + Integer.toString(left) + " top: " + top + " width: " + newWidth + " height: " + newHeight + " requestShow? " + showPlaceholderPending);
        placeholderHeight = newHeight;
        placeholderLeft = left;
        placeholderTop = top;
        placeholderWidth = newWidth;
        // A zero height becomes 1 pixel; the collapsed checks in updateLayoutParams and
        // onPlaceholderStartHide compare against this floor.
        if (placeholderHeight == 0) {
            placeholderHeight = 1;
        }

        updateLayoutForView(webView);
        // The first update attaches this view to the layout; later updates only reposition it.
        if (getParent() == null) {
            Logger.debug(TAG, "onPlaceholderUpdated: addView");

            ViewGroup layout = findLayoutParent(webView);

            if (layout != null) {
                layout.addView(this);
            } else {
                Logger.reportError(TAG, "onPlaceholderUpdated: Unable to add Ad View to the layout. Is there any FrameLayout as a parent of the WebView ?");
            }

            requestLayout();
        } else {
            updateLayoutParams(left, top, newWidth, placeholderHeight);
        }
        // A show requested before insertion runs now, once the placeholder exists, using the
        // stored expand listener.
        if (showPlaceholderPending) {
            Logger.debug(TAG, "mRequestShowPlaceholderOnInsert");
            showPlaceholderPending = false;
            expand(expandListener);
        }
        if (placeholderListener != null) {
            placeholderListener.onMove();
        }
        if (layoutListener != null) {
            if (!readyNotified) {
                layoutListener.onPlaceholderReady();
                readyNotified = true;
            }
        }
        placeholderShown = true;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        super.onRestoreInstanceState(state);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // DOWN returns true so the rest of the gesture arrives here. MOVE either goes to the media
        // container or scrolls the WebView. UP returns false.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                return true;
            case MotionEvent.ACTION_UP:
                return false;
            case MotionEvent.ACTION_MOVE:
                if (configuration != null && mediaContainer != null) {
                    MotionEvent motionEvent = MotionEvent.obtain(event);
                    int[] location = new int[2];
                    mediaContainer.getLocationOnScreen(location);
                    float absoluteYPos = motionEvent.getRawY() - location[1];
                    motionEvent.setLocation(motionEvent.getX(), absoluteYPos);
                    mediaContainer.onTouchEvent(motionEvent);

                    return false;
                }

                if (webView != null) {
                    float dy = event.getY();

                    int currentY = (int) downY;
                    // Positive when the finger moves up. Example: downY 400, current Y 350 gives
                    // 50, scrolling the page down 50.
                    int distanceY = (int) (currentY - dy);
                    int currentScroll = webView.getScrollY();

                    // Never scroll the WebView above its top
                    int localDy = distanceY;
                    // Example: scrollY 30 and distance -50 would give -20, so localDy becomes -30
                    // and the scroll stops at 0.
                    if (distanceY + currentScroll < 0) {
                        localDy = -currentScroll;
                    }

                    webView.scrollBy(0, localDy);
                }

                return true;
        }

        return true;
    }

    @Override
    public void onUrlChanged() {
        // The placeholder belongs to the previous page, so the layer is hidden and detached.
        onVisibilityChanged(false);
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }

    @SuppressWarnings("ResourceType")
    @Override
    public void onWebViewScroll(int left, int top, int oldLeft, int oldTop) {

        // On API 11 and later, vertical position uses translationY and the top margin is kept;
        // older versions move the top margin itself.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            setTranslationY(top);
            ViewGroup.MarginLayoutParams lp = getMarginLayoutParams();
            lp.setMargins(left,
                    lp.topMargin,
                    lp.rightMargin,
                    lp.bottomMargin);
            setLayoutParams(lp);

        } else {
            ViewGroup.MarginLayoutParams lp = getMarginLayoutParams();
            lp.setMargins(left,
                    top,
                    lp.rightMargin,
                    lp.bottomMargin);
            setLayoutParams(lp);
        }

        // Lets the attached payload react to each reposition, as onPlaceholderUpdated also does.
        if (placeholderListener != null) {
            placeholderListener.onMove();
        }
    }

    public void insertOrUpdatePlaceholder() {
        // Three cases: before the script is ready the insert is deferred; once shown, only the
        // header and footer height is updated; otherwise a new insert is made.
        if (!jsReady) {
            // Re-reports a no-slot result already received, while still marking the insert as
            // pending.
            if (noSlotAvailable) {
                if (layoutListener != null) {
                    layoutListener.onError(MelsadexError.NoSlotAvailable);
                }
            }
            insertPlaceholderPending = true;
        } else if (placeholderShown) {
            // Header and footer pixels are divided by scale to match the page's units, as in
            // setRatio.
            webViewProxy.updatePlaceholder((int) (getHeaderFooterHeight() / scale));
        } else {
            webViewProxy.insertPlaceholder();
        }
    }

    public void removePlaceholder() {
        if (!jsReady)
            return;

        webViewProxy.removePlaceholder();
    }

    @Override
    public void setRatio(float ratio) {
        super.setRatio(ratio);
        // Sends the ratio plus the header and footer height so the page can size the placeholder.
        webViewProxy.setRatio(ratio, (int) (getHeaderFooterHeight() / scale));
    }

    public boolean isPlaceholderVisible() {
        return placeholderShown;
    }

    public void postOrientationUpdate() {
        // new Handler() binds to the calling thread's Looper; the task runs there after 300 ms.
        new Handler().postDelayed(new OrientationChangeTask(this), 300);
    }

    @Override
    public void releasePlaceholder() {
        placeholderListener = null;
        layoutHelper.detach();
    }

    public void init(WebView webView, MelsadexConfiguration configuration, WebViewClient webViewClient, ViewGroup mediaContainer, ViewGroup fallbackContainer) {
        // Runs the parent setup first; jsReady is then cleared, so every proxy call is deferred
        // until this new proxy reports readiness.
        super.initView();
        this.webView = webView;
        this.configuration = configuration;
        jsReady = false;
        orientation = getOrientation();
        this.mediaContainer = mediaContainer;
        this.fallbackContainer = fallbackContainer;
        // MATCH_PARENT width and WRAP_CONTENT height until placeholder geometry arrives.
        setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        setClipChildren(true);
        webViewProxy = new NativeWebViewProxy(this.webView, this, configuration, webViewClient);
        // The proxy is wired back to this layout before setup, so its callbacks reach this object.
        webViewProxy.setProxyListener(this);
        setupProxy();

        if (this.configuration != null && this.configuration.placementId != null) {
            webViewProxy.setSelector(this.configuration.placementId);
        }
    }

    @Override
    public void expand(Animation.AnimationListener listener) {
        // Does not animate directly; the page shows the placeholder and onPlaceholderStartShow
        // starts the native expand. The listener is stored for a deferred show.
        showPlaceholder(true);
        expandListener = listener;
    }

    @Override
    public void release() {
        // removePlaceholder and clean run while the proxy and WebView are still referenced;
        // afterwards every placeholder field is reset so a later init starts fresh.
        super.release();
        removePlaceholder();
        readyNotified = false;
        insertPlaceholderPending = false;
        webViewProxy.clean();
        noSlotAvailable = false;
        showPlaceholderPending = false;
        placeholderListener = null;
        placeholderShown = false;
        placeholderHeight = 0;
        placeholderWidth = 0;
        placeholderTop = 0;
        placeholderLeft = 0;
        collapseListener = null;
        expandListener = null;

        if (webView != null) {
            // Detaches this layer from its parent before dropping the WebView reference.
            if (getParent() != null) {
                ((ViewGroup) getParent()).removeView(this);
            }
            webView = null;
        }

        if (layoutHelper != null) {
            layoutHelper.destroy();
            layoutHelper = null;
        }
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        // Clears per-cycle flags and listeners; when hidden, the placeholder is removed at once
        // without animation.
        super.onVisibilityChanged(visible);
        Logger.debug(TAG, "resetView");
        readyNotified = false;
        insertPlaceholderPending = false;
        noSlotAvailable = false;
        collapseListener = null;
        expandListener = null;

        if (!visible) {
            hidePlaceholder(false);
        }
    }

    @Override
    public void initPlaceholder(ViewGroup view, AdapterPayload holder) {
        // Keeps the holder as the receiver of placeholder-change notifications until release or
        // releasePlaceholder clears it.
        layoutHelper = new AdapterViewController(view, holder);
        placeholderListener = holder;
    }

    @Override
    public void updateLayoutForView(View view) {
        if (webView != null) {
            // Caches the WebView's current pixel height in the inherited field.
            viewHeight = webView.getHeight();
        }

        if (brandLogo != null) {
            brandLogo.setMaxHeight(mediaContainerOptimalHeight);
        }
    }

    @Override
    public void collapse(Animation.AnimationListener listener) {
        hidePlaceholder(true);
        collapseListener = listener;
    }

    private void updateLayoutParams(int left, int top, int ogWidth, int ogHeight) {

        // While fullscreen, geometry updates are ignored.
        if (fullscreen)
            return;

        Logger.debug(TAG, "given : top:" + top + " width:" + ogWidth + " height:" + ogHeight);
        optimalHeight = ogHeight;
        mediaContainerOptimalHeight = ogHeight;
        getMarginLayoutParams().leftMargin = left;
        getLayoutParams().width = ogWidth;
        // The media container gets the placeholder height minus header and footer. Example: 400 -
        // 80 gives 320.
        mediaContainerOptimalHeight -= getHeaderFooterHeight();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            setTranslationY(top);
        } else {
            getMarginLayoutParams().topMargin = top;
        }
        // A 1-pixel layer with empty content has not expanded yet, so it grows to the media
        // height.
        if (getHeight() == 1 && super.mediaContainer.getHeight() == 0) {
            setHeights(optimalHeight, mediaContainerOptimalHeight);
        }
        requestLayout();

        Logger.debug(TAG, "setViewLayoutParams "
                + "width: " + ogWidth
                + " height: " + ogHeight
                + " left: " + left
                + " top: " + top
                + " mMediaContainerOptimalHeight: " + mediaContainerOptimalHeight
                + " mOptimalHeight: " + optimalHeight
                + " getHeight(): " + getHeight());

        // Sent on every applied geometry change, after requestLayout.
        if (layoutListener != null) {
            layoutListener.onLayoutChanged();
        }
    }

    private ViewGroup findLayoutParent(final ViewGroup pView) {
        if (pView == null) {
            return null;
        }

        ViewGroup view = (ViewGroup) pView.getParent();
        // A fallback container always wins, whatever the WebView's parent is.
        if (fallbackContainer != null) {
            return fallbackContainer;
        } else if (view == null) {
            return null;
        }

        // Walks upward to the first FrameLayout or RelativeLayout that is not a ScrollView (a
        // FrameLayout subclass); returns null at the root.
        while (!((view instanceof FrameLayout) || (view instanceof RelativeLayout)) || view instanceof ScrollView) {
            if (view == null || view.getParent() == null) {
                return null;
            }

            view = (ViewGroup) view.getParent();
        }
        return view;
    }
}
