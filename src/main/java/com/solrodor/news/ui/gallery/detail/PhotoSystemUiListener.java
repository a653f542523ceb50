/*
 * Restarts the photo counter's fade-in and delayed fade-out whenever the system bars become
 * visible, judged by the HIDE_NAVIGATION bit being clear; hiding the bars changes nothing.
 */
package com.solrodor.news.ui.gallery.detail;

import android.view.View;

class PhotoSystemUiListener implements View.OnSystemUiVisibilityChangeListener {

    final PhotoDetailActivity activity;

    PhotoSystemUiListener(PhotoDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSystemUiVisibilityChange(int visibility) {
        boolean visible = (visibility & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) == 0;
        if (visible) {
            activity.startCounterAnimators();
        }
    }
}
