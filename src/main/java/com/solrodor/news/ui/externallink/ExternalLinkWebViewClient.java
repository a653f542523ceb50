/*
 * WebViewClient that hides the owning activity's loading progress bar when a page finishes
 * loading; every other callback keeps the default behaviour.
 */
package com.solrodor.news.ui.externallink;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class ExternalLinkWebViewClient extends WebViewClient {

    final ExternalLinkActivity activity;

    ExternalLinkWebViewClient(ExternalLinkActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        activity.loadingProgressBar.setVisibility(View.GONE);
    }
}
