/*
 * Keeps the helper's media controls in step with the system bars: they are hidden while the new
 * visibility has SYSTEM_UI_FLAG_HIDE_NAVIGATION set, and shown otherwise.
 */
package com.solrodor.news.ui.video.brightcove;

import android.view.View;

class SystemUiVisibilityListener implements View.OnSystemUiVisibilityChangeListener {
    final BrightcovePlayerHelper helper;

    SystemUiVisibilityListener(BrightcovePlayerHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onSystemUiVisibilityChange(int newVisibility) {
        // Controls follow the navigation bar.
        if ((newVisibility & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) == 0) {
            this.helper.controls.show();
        } else {
            this.helper.controls.hide();
        }
    }
}
