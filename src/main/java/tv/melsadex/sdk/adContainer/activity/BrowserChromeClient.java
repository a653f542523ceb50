/*
 * Feeds WebView loading progress into BrowserActivity, updating the subtitle with the current URL
 * on each change and switching the title between a loading text and the page title.
 */
package tv.melsadex.sdk.adContainer.activity;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

import tv.melsadex.utils.ResourceUtils;

class BrowserChromeClient extends WebChromeClient {
    final BrowserActivity activity;

    BrowserChromeClient(BrowserActivity activity) {
        super();

        this.activity = activity;
    }

    @Override
    public void onProgressChanged(WebView webView, int progress) {
        this.activity.setSubtitleText(webView.getUrl());

        // Below 100 it passes progress times 100 to setProgressValue and shows the loading string.
        // At 100 it shows the page title.
        if(progress< 100) {
            this.activity.setProgressValue(progress * 100);
            this.activity.setTitleText(this.activity.getString(ResourceUtils.getResourceId(this.activity, "string", "melsadex_loading")));
        } else {
            this.activity.setTitleText(webView.getTitle());
        }
    }
}
