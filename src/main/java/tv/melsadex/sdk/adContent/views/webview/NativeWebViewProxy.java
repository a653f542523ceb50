/*
 * Bridges a publisher WebView and the ad layer by installing its own WebViewClient and a
 * JavaScript interface, injecting a bootstrap script when a page finishes, and relaying
 * placeholder geometry and scroll offsets to a NativeViewProxyListener. The usual order is
 * setup(), then onPageFinished() injecting the bootstrap and starting a countdown, then
 * onMelsadexJsLibReady() from the page, insertPlaceholder(), and updatePlaceholderPosition() from the
 * page; each JavaScript reply cancels the countdown. If the countdown finishes first,
 * ProxyCountdownTimer reports no slot and calls reset(). JavaScript-interface calls arrive off the
 * main thread, so view and listener work is posted to a main-looper Handler as small tasks that
 * read this object's package-private fields.
 */
package tv.melsadex.sdk.adContent.views.webview;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import adserver.log.Logger;
import app.view.WebViewBootstrap;
import tv.melsadex.sdk.publisher.MelsadexConfiguration;
import tv.melsadex.sdk.publisher.MelsadexObservableWebView;
import tv.melsadex.sdk.publisher.WebViewListener;
import tv.melsadex.utils.FinishAwareCountDownTimer;

/**
 * This class manages the javascript interface between the publisher WebView and the ad content.
 */
public class NativeWebViewProxy implements MelsadexJavascriptInterface, MelsadexObservableWebView.OnScrollChangedCallback, WebViewListener {

    public static final String JAVASCRIPT_INTERFACE_TAG = "MelsadexSDK";

    private static final String LOG_TAG = "NativeWebViewProxy";

    /**
     * The package-private fields here, such as mWebView, mProxyListener, mLastTop and the initial*
     * rectangle, are read directly by the posted tasks and ProxyCountdownTimer in this package.
     */
    int mMaxHeight;

    /**
     * Bounds each wait for a page reply: started when the bootstrap is injected and when a
     * placeholder is inserted, cancelled by onMelsadexJsLibReady() and updatePlaceholderPosition(),
     * and recreated when null.
     */
    FinishAwareCountDownTimer mTimeoutCountdownTimer;

    WebView mWebView;

    /**
     * Starts at the constant set in the constructor until setRatio() replaces it; it is logged
     * with each insert or update request.
     */
    float mRatio;

    /**
     * onScaleChanged() and onMelsadexJsLibReady() call this without a null check, so
     * setProxyListener() must run before those callbacks can fire.
     */
    NativeViewProxyListener mProxyListener;

    String mSelector;

    /**
     * initialX, initialY, initialWidth and initialHeight hold the placeholder rectangle in device
     * pixels, written by updatePlaceholderPosition().
     */
    int initialX;

    int initialY;

    int initialWidth;

    int initialHeight;

    int mLastTop;

    private final MelsadexConfiguration mMelsadexConfiguration;

    private ViewGroup mViewGroup;

    // If true, setup() injects the bootstrap when the JS is not ready yet
    private boolean mPageLoadFinished;

    // True once the bootstrap JS reported that it is ready
    private boolean mIsBootstrapJsReady = false;

    /**
     * Volatile because updatePlaceholderPosition() sets it on the JavaScript bridge thread while
     * other callers read it; it gates scroll forwarding, updatePlaceholder() and any repeated
     * insertPlaceholder().
     */
    private volatile boolean mPlaceholderReceived = false;

    private Handler mHandler;

    private MelsadexWebViewClient mMelsadexWebViewClient;

    /**
     * The publisher's client, wrapped by mMelsadexWebViewClient for delegation and put back on the
     * WebView by clean().
     */
    private WebViewClient mExternalWebViewClient;

    /**
     * Height from setRatio() kept for a deferred update; if the next position report has no
     * positive height, updatePlaceholderPosition() replays updatePlaceholder() with it and clears
     * it.
     */
    private Integer mViewOffsetHeight;


    @SuppressLint("SetJavaScriptEnabled")
    public NativeWebViewProxy(WebView mWebView, ViewGroup mViewGroup, MelsadexConfiguration melsadexConfiguration, WebViewClient externalWebViewClient) {
        // Beyond enabling JavaScript, nothing touches the WebView until setup() installs the
        // client and the interface.
        mRatio = 1.7777777778f;
        this.mHandler = new Handler(Looper.getMainLooper());
        this.mWebView = mWebView;
        this.mViewGroup = mViewGroup;
        this.mMelsadexConfiguration = melsadexConfiguration;
        this.mLastTop = 0;
        this.mExternalWebViewClient = externalWebViewClient;
        // The internal client reports page events back to this proxy as its WebViewListener and
        // delegates the rest to the publisher's client.
        this.mMelsadexWebViewClient = new MelsadexWebViewClient(this, this.mExternalWebViewClient);
        initTimeoutCountdown();
        if (this.mWebView != null) {
            this.mWebView.getSettings().setJavaScriptEnabled(true);
        }
    }

    private void initTimeoutCountdown() {
        // Create the timeout countdown for the webview bootstrap
        mTimeoutCountdownTimer = new ProxyCountdownTimer(this, 5000); // 5sec
    }

    private boolean isOnMainThread() {
        return Looper.getMainLooper().getThread() == Thread.currentThread();
    }

    // Attach the internal WebViewClient if it is not attached yet
    private void maybeAttachWebViewClient() {
        // The attached flag keeps repeated setup() calls from setting the client twice; it stays
        // false when the WebView is null or the cast fails, so the next setup() tries again.
        if (this.mMelsadexWebViewClient != null && !this.mMelsadexWebViewClient.isAttached()) {
            try {
                if (this.mWebView != null) {
                    this.mWebView.setWebViewClient(this.mMelsadexWebViewClient);
                    this.mMelsadexWebViewClient.setIsAttached(true);
                } else {
                    Logger.warning(LOG_TAG, "Null WebView, unable to setWebViewClient");
                }
            } catch (ClassCastException e) {
                Logger.warning(LOG_TAG, "Unable to set internal WebViewClient, you should call MelsadexVideo.getWebViewClientListener() from your own specific WebViewClient object");
            }
        }
    }

    /**
     * Detaches the proxy for good: afterwards mWebView and mMelsadexWebViewClient are null, so
     * setup() returns early and every WebView-guarded method does nothing.
     */
    public void clean() {

        mPageLoadFinished = false;

        if (this.mTimeoutCountdownTimer != null) {
            this.mTimeoutCountdownTimer.cancel();
        }

        if (this.mMelsadexWebViewClient != null) {
            this.mMelsadexWebViewClient.setIsAttached(false);
        }

        if (this.mWebView != null) {
            try {
                // Dropping the internal client first leaves maybeAttachWebViewClient() nothing to
                // attach later.
                this.mMelsadexWebViewClient = null;

                // WebView methods must run on the UI thread, so the publisher client and scroll
                // callback are restored only when clean() runs there; elsewhere only the
                // references below are dropped.
                if (isOnMainThread()) {

                    if (mExternalWebViewClient != null) {
                        // Restore the publisher's WebViewClient
                        try {
                            this.mWebView.setWebViewClient(mExternalWebViewClient);
                        } catch (ClassCastException e) {
                            Logger.info(LOG_TAG, "Unable to set external WebViewClient to the WebView on cleaning proxy");
                        }
                    }

                    if (this.mWebView instanceof MelsadexObservableWebView) {
                        MelsadexObservableWebView melsadexWebView = (MelsadexObservableWebView) this.mWebView;
                        melsadexWebView.setOnScrollChangedCallback(null);
                    }
                }
            } catch (RuntimeException e) {
            }
        }

        this.mWebView = null;
        this.mViewGroup = null;
        this.mViewOffsetHeight = null;
    }

    @JavascriptInterface
    @Override
    public void handleError(String code) {
        // Every non-null code is reported, but only noSlotAvailable, and only while the WebView
        // still has a context, leads to a main-thread task.
        if (code == null) {
            return;
        }
        Logger.reportError(LOG_TAG, code);

        if (mWebView != null && mWebView.getContext() != null) {
            switch (code) {
                case "noSlotAvailable":
                    this.mHandler.post(new NoSlotAvailableTask(this));
                    break;
            }
        }
    }

    public void hidePlaceholder(final int inAnimDuration) {
        // Hide, show and remove requests are dropped until onMelsadexJsLibReady() marks the bootstrap
        // ready, and once the WebView is gone or detached.
        if(!this.mIsBootstrapJsReady || this.mWebView == null || this.mWebView.getContext() == null){
            return;
        }
        Logger.debug(LOG_TAG, "-> js hidePlaceholder : duration?" + inAnimDuration);
        this.mHandler.post(new HidePlaceholderTask(this, inAnimDuration));
    }

    public void insertPlaceholder() {
        // Skipped once a position has arrived, so a repeated insert after success does nothing;
        // unlike show and hide it does not wait for JavaScript readiness.
        if (this.mWebView == null || this.mWebView.getContext() == null || mPlaceholderReceived) {
            return;
        }
        Logger.debug(LOG_TAG, "-> js insertPlaceholder ratio:" + this.mRatio);
        this.mHandler.post(new InsertPlaceholderTask(this));

        // Start countdown for placeholder update
        if (this.mTimeoutCountdownTimer != null) {
            this.mTimeoutCountdownTimer.cancel();
        } else {
            initTimeoutCountdown();
        }
        this.mTimeoutCountdownTimer.start();
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        if (url.equals("about:blank")) {
            // No bootstrap injection on a blank page
            Logger.warning(LOG_TAG, "onPageFinished with about:blank url cannot inject bootstrap, url:" + url);
            return;
        }

        this.mPageLoadFinished = true;

        // When the bootstrap is already ready nothing is injected or timed; otherwise the
        // countdown starts before injection, so a bootstrap that never answers ends in
        // ProxyCountdownTimer's no-slot path.
        if (this.mIsBootstrapJsReady) {
            Logger.debug(LOG_TAG, "onPageFinished JS Ready");
        } else {

            Logger.info(LOG_TAG, "onPageFinished injectMelsadexBootstrap " + url);
            if (this.mTimeoutCountdownTimer == null) {
                initTimeoutCountdown();
            }
            this.mTimeoutCountdownTimer.start();

            WebViewBootstrap.injectBootstrap(this.mWebView);
        }
    }

    @Override
    public void onPageStarted(WebView view, String url) {
        Logger.debug(LOG_TAG, "onPageStarted : " + url);
    }

    @JavascriptInterface
    @Override
    public void onPlaceholderStartHide() {
        Logger.debug(LOG_TAG, "js -> onPlaceholderStartHide");
        if (this.mWebView == null || this.mWebView.getContext() == null) {
            return;
        }
        this.mHandler.post(new PlaceholderStartHideTask(this));
    }

    @JavascriptInterface
    @Override
    public void onPlaceholderStartShow() {
        Logger.debug(LOG_TAG, "js -> onPlaceholderStartShow");
        if (this.mWebView == null || this.mWebView.getContext() == null) {
            return;
        }
        this.mHandler.post(new PlaceholderStartShowTask(this));
    }

    @Override
    public void onScaleChanged() {
        this.mProxyListener.onScaleChanged();
    }

    @Override
    public void onScroll(final int scrollX, final int scrollY) {
        // Recorded before the guards so PlaceholderUpdateTask uses the latest offset even while
        // scrolls are not forwarded; forwarding needs a container, a received placeholder, a
        // listener and a live WebView.
        this.mLastTop = scrollY;
        if (this.mViewGroup == null || !this.mPlaceholderReceived || this.mProxyListener == null || this.mWebView == null || this.mWebView.getContext() == null) {
            return;
        }
        this.mHandler.post(new ScrollRunnable(this, scrollX, scrollY));
    }

    @JavascriptInterface
    @Override
    public void onMelsadexJsLibReady() {
        Logger.debug(LOG_TAG, "js -> onMelsadexJsLibReady");
        // A ready signal after the countdown finished is ignored, because the timeout has already
        // reported no slot and reset the proxy.
        if (this.mTimeoutCountdownTimer == null || this.mTimeoutCountdownTimer.isFinished()) {
            return;
        }

        // Cancelled before the duplicate check so a repeated ready signal still stops a running
        // countdown; onJsReady() fires at most once until reset() clears the flag.
        this.mTimeoutCountdownTimer.cancel();
        if (this.mIsBootstrapJsReady) {
            return;
        }

        this.mIsBootstrapJsReady = true;

        // Notify the listener that the bootstrap JS is ready
        this.mProxyListener.onJsReady();
    }

    public void removePlaceholder() {
        Logger.debug(LOG_TAG, "-> js removePlaceholder");
        if (!this.mIsBootstrapJsReady || this.mWebView == null || this.mWebView.getContext() == null) {
            return;
        }
        this.mHandler.post(new RemovePlaceholderTask(this));
    }

    /**
     * Returns the proxy to its pre-bootstrap state but keeps the WebView: flags and mLastTop
     * cleared, countdown stopped, client marked unattached so the next setup() installs it again,
     * and scroll callback removed until then.
     */
    public void reset() {
        this.mPlaceholderReceived = false;
        this.mIsBootstrapJsReady = false;
        this.mLastTop = 0;

        // Ensure that the ProxyCountDown Timer is disabled
        if (this.mTimeoutCountdownTimer != null) {
            this.mTimeoutCountdownTimer.cancel();
        }

        if (this.mMelsadexWebViewClient != null) {
            this.mMelsadexWebViewClient.setIsAttached(false);
        }

        if (this.mWebView instanceof MelsadexObservableWebView) {
            MelsadexObservableWebView melsadexWebView = (MelsadexObservableWebView) this.mWebView;
            melsadexWebView.setOnScrollChangedCallback(null);
        }
    }

    public void setMaxHeight(int maxHeight) {
        this.mMaxHeight = maxHeight;
    }

    public void setProxyListener(NativeViewProxyListener listener) {
        this.mProxyListener = listener;
    }

    /**
     * The height is stored before updatePlaceholder(), which does nothing until a position
     * arrives, so updatePlaceholderPosition() can apply it later.
     */
    public void setRatio(float floatRatio, int viewHeight) {
        this.mRatio = floatRatio;
        this.mViewOffsetHeight = viewHeight;
        this.updatePlaceholder(viewHeight);
    }

    public void setSelector(String selector) {
        this.mSelector = selector;
    }

    @SuppressLint("addJavascriptInterface")
    public void setup() {
        if (mWebView == null) {
            Logger.warning(LOG_TAG, "Unable to setup proxy, null WebView.");
            return;
        }
        String logMessage = "setup proxy on " + this.mWebView.getUrl();

        this.maybeAttachWebViewClient();

        this.mWebView.addJavascriptInterface(this, JAVASCRIPT_INTERFACE_TAG);

        if (this.mWebView instanceof MelsadexObservableWebView) {
            MelsadexObservableWebView melsadexWebView = (MelsadexObservableWebView) this.mWebView;
            melsadexWebView.setOnScrollChangedCallback(this);
        }

        if (this.mPageLoadFinished) {
            if(!this.mIsBootstrapJsReady ) {
                logMessage += " injectMelsadexBootstrap";
                WebViewBootstrap.injectBootstrap(this.mWebView);
            }
        }
        Logger.info(LOG_TAG, logMessage);
    }

    @Override
    public void shouldOverrideUrlLoading(WebView view, String url) {
        // In test mode navigation leaves the proxy intact; otherwise the listener learns the URL
        // changed and clean() detaches everything, and this proxy cannot be set up again.
        if (this.mMelsadexConfiguration != null && this.mMelsadexConfiguration.testMode) {
            Logger.info(LOG_TAG, "shouldOverrideUrlLoading ignored, url:" + url);
            return;
        }
        Logger.debug(LOG_TAG, "shouldOverrideUrlLoading url:" + url);
        this.mProxyListener.onUrlChanged();
        clean();
    }

    public void showPlaceholder(int duration) {
        if(!this.mIsBootstrapJsReady || this.mWebView == null || this.mWebView.getContext() == null){
            return;
        }
        Logger.debug(LOG_TAG, "-> js showPlaceholder duration:" + duration);
        this.mHandler.post(new ShowPlaceholderTask(this, duration));
    }

    public void updatePlaceholder(int viewHeight) {
        if (this.mWebView == null || this.mWebView.getContext() == null || !mPlaceholderReceived) {
            return;
        }
        Logger.debug(LOG_TAG, "-> js UpdatePlaceholder ratio:" + this.mRatio + ", maxHeight" + this.mMaxHeight);
        this.mHandler.post(new UpdatePlaceholderTask(this, viewHeight));
    }

    @Override
    @JavascriptInterface
    public void updatePlaceholderPosition(int top, int left, int bottom, int right, float pixelRatio) {
        // Same timeout rule as onMelsadexJsLibReady(): a position report after the countdown finished
        // is discarded.
        if (this.mTimeoutCountdownTimer == null || this.mTimeoutCountdownTimer.isFinished()) {
            return;
        }

        this.mTimeoutCountdownTimer.cancel();
        // Pixel density * top to get top in pixels
        this.initialX = (int) (left * pixelRatio);
        this.initialY = (int) (top * pixelRatio);
        // Truncated by the int cast: top 100, left 10, bottom 280, right 330 at pixelRatio 2.0
        // give initialY 200, initialX 20, height 360, width 640; at 1.5, top 101 gives 151.
        this.initialHeight = (int) ((bottom - top) * pixelRatio);
        this.initialWidth = (int) ((right - left) * pixelRatio);

        String logMessage = "js -> updatePlaceholderPosition: top:" + top + " left:" + left + " right:" + right + " bottom:" + bottom + " right:" + right + " pixelRatio:" + pixelRatio;
        logMessage += "\n Output Position: top:" + this.initialY + " left:" + this.initialX + " height:" + this.initialHeight + " width:" + this.initialWidth + " pixelRatio:" + pixelRatio;

        if (this.mWebView != null) {
            logMessage += " scrollPosition: " + this.mWebView.getScrollY();
        }
        Logger.debug(LOG_TAG, logMessage);

        // Written after the rectangle, so a thread that sees the volatile flag true also sees the
        // new rectangle.
        this.mPlaceholderReceived = true;

        if (this.mProxyListener != null && this.mWebView != null && this.mWebView.getContext() != null) {
            this.mHandler.post(new PlaceholderUpdateTask(this));
        }
        // Replays the stored setRatio() height only when the reported placeholder has no positive
        // height, such as bottom equal to top; otherwise the stored value is kept.
        if (this.mViewOffsetHeight != null && this.initialHeight <= 0) {
            this.updatePlaceholder(this.mViewOffsetHeight);
            this.mViewOffsetHeight = null;
        }
    }

}
