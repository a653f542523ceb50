/*
 * Injects a bootstrap script into a WebView's current page by running JavaScript through loadUrl;
 * a null WebView is ignored.
 */
package app.view;

import android.webkit.WebView;

/**
 * Helper to inject Bootstrap URL to WebView.
 */

public class WebViewBootstrap {
    /**
     * Inject the bootstrap script into given WebView
     *
     * @param webView: the WebView
     */
    public static void injectBootstrap(WebView webView) {
        if (webView != null) {
            // Any element already using the script's id is removed first, so repeated calls leave
            // a single copy, appended at the end of the body.
            webView.loadUrl("javascript:(function() { var scriptElement = document.getElementById('teadsbootstrap'); if(scriptElement) scriptElement.remove(); var script = document.createElement('script');script.setAttribute('src', 'https://cdn.adsdk.example/media/sdk/1.0.3/bootstrap.min.js?v=2.5.12');script.setAttribute('id', 'teadsbootstrap');script.setAttribute('type', 'text/javascript'); document.body.appendChild(script);})()");
        }
    }
}
