/*
 * Long-click listener installed by TermsPolicyActivity.setupWebView; returning true reports each
 * long click on the WebView as handled.
 */
package com.solrodor.news.ui.terms_policy;

import android.view.View;

class LongClickBlocker implements View.OnLongClickListener{
    final TermsPolicyActivity activity;

    LongClickBlocker(TermsPolicyActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onLongClick(View v) {
        // We don't want to do anything on a long tap. Just return true.
        return true;
    }
}
