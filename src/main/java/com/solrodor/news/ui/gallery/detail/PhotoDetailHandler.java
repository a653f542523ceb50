/*
 * Hides the activity's system bars on any message; the activity posts a delayed message 0 to
 * schedule this.
 */
package com.solrodor.news.ui.gallery.detail;

import android.os.Handler;
import android.os.Message;

class PhotoDetailHandler extends Handler {

    final PhotoDetailActivity activity;

    PhotoDetailHandler(PhotoDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        activity.hideSystemUi();
    }
}
