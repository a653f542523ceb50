package tv.melsadex.sdk.adContent.views.webview;

/**
 * What a NativeWebViewProxy reports to the ad layer drawn over the publisher's WebView.
 */
public interface NativeViewProxyListener {

    /** The page's bootstrap script is ready. */
    void onJsReady();

    /** The page has no place for an ad, or did not answer in time. */
    void onNoSlotAvailable();

    void onPlaceholderStartShow();

    void onPlaceholderStartHide();

    /** The placeholder's rectangle in pixels, top measured from the visible top of the page. */
    void onPlaceholderUpdated(int left, int top, int width, int height);

    void onScaleChanged();

    /** The WebView is leaving the page. */
    void onUrlChanged();

    /** The page scrolled; the placeholder now sits at left/top. */
    void onWebViewScroll(int left, int top, int width, int height);
}
