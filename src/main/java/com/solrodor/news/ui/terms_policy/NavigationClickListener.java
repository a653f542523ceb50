/*
 * Toolbar navigation click listener attached in setupToolbar; every click calls the activity's
 * onBackPressed.
 */
package com.solrodor.news.ui.terms_policy;

import android.view.View;

class NavigationClickListener implements View.OnClickListener {
    final TermsPolicyActivity activity;

    NavigationClickListener(TermsPolicyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }
}
