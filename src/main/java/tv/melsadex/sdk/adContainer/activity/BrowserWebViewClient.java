/*
 * Keeps every navigation inside the browser activity's WebView.
 */
package tv.melsadex.sdk.adContainer.activity;

import android.webkit.WebView;
import android.webkit.WebViewClient;

class BrowserWebViewClient extends WebViewClient {
    final BrowserActivity activity;

    BrowserWebViewClient(BrowserActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Loads the requested URL in the same view and returns true, so links never leave for
        // another app.
        view.loadUrl(url);
        return true;
    }
}
