/*
 * Watches page loads in the VPAID WebView and tells the view once its container page has finished
 * loading.
 */
package tv.melsadex.sdk.adContent.video.ui.player.vpaidPlayer;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Tells the VPAID view when its container page has loaded.
 */
class VpaidWebViewClient extends WebViewClient {
    final VpaidWebView vpaidView;

    VpaidWebViewClient(VpaidWebView vpaidView) {
        this.vpaidView = vpaidView;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // Blank pages do not count as the container, so a load of about:blank never triggers
        // onPageLoaded.
        if (!"about:blank".equals(url)) {
            vpaidView.onPageLoaded();
        }
    }
}
