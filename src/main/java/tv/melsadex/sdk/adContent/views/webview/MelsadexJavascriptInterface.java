package tv.melsadex.sdk.adContent.views.webview;

/**
 * The calls the page's bootstrap script makes on the object added under
 * NativeWebViewProxy.JAVASCRIPT_INTERFACE_TAG.
 */
public interface MelsadexJavascriptInterface {

    void onMelsadexJsLibReady();

    void handleError(String code);

    void onPlaceholderStartShow();

    void onPlaceholderStartHide();

    void updatePlaceholderPosition(int top, int left, int bottom, int right, float pixelRatio);
}
