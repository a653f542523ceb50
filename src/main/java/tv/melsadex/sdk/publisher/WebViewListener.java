package tv.melsadex.sdk.publisher;

import android.webkit.WebView;

/**
 * An interface that receives the page events of a {@link WebView}
 */
public interface WebViewListener {

    /**
     * Indicates that a redirection to a new URL is about to be made
     *
     * @param view {@link WebView} in which the load happens
     * @param url {@link String} of the URL about to be loaded
     */
    void shouldOverrideUrlLoading(WebView view, String url);

    /**
     * Notifies that the page has been fully loaded
     *
     * @param view {@link WebView}
     * @param url  {@link String} of the URL that has been loaded
     */
    void onPageFinished(WebView view, String url);

    /**
     * Notifies that the page starts loading
     *
     * @param view {@link WebView}
     * @param url  {@link String} of the URL that is about to be loaded
     */
    void onPageStarted(WebView view, String url);

    /**
     * Notifies that the web display scale has been changed
     */
    void onScaleChanged();
}
