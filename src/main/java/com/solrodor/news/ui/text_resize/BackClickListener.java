/*
 * Forwards clicks on the toolbar navigation button to the text size activity, which treats each
 * one as a back press.
 */
package com.solrodor.news.ui.text_resize;

import android.view.View;

class BackClickListener implements View.OnClickListener{

    final TextSizeSelectionActivity activity;

    BackClickListener(TextSizeSelectionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }
}
