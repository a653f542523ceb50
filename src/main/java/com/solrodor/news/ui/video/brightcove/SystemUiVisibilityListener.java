/*
 * Keeps the helper's media controls in step with the system bars by checking one bit of the new
 * visibility. For example, a value of 6 has the bit set and hides the controls, while 4 lacks it
 * and shows them.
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
        // 2 is the hide-navigation flag: controls follow the navigation bar
        if ((newVisibility & 2) == 0) {
            this.helper.controls.show();
        } else {
            this.helper.controls.hide();
        }
    }
}
