/*
 * Reports WebView loading state back to TermsPolicyActivity. A finished page counts as loaded only
 * while the device is connected; otherwise it shows the load error, as both onReceivedError
 * overloads do.
 */
package com.solrodor.news.ui.terms_policy;

import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.util.NetworkUtils;

class TermsWebViewClient extends WebViewClient {
    final TermsPolicyActivity activity;

    TermsWebViewClient(TermsPolicyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        if (!NetworkUtils.isNetworkAvailable(activity)) {
            activity.showLoadError();
        } else {
            activity.pageLoaded = true;
            activity.showContent();
        }
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        // This overload also fires for failed sub-resources; showLoadError ignores it once
        // pageLoaded is set.
        activity.showLoadError();
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        activity.showLoadError();
    }
}
