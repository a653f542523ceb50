/*
 * Gesture callbacks for a gallery page: a confirmed single tap toggles the host activity's system
 * bars, while double tap and long press keep the default behaviour.
 */
package com.solrodor.news.ui.gallery.detail;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

class PhotoGestureListener extends GestureDetector.SimpleOnGestureListener {

    final PhotoDetailFragment fragment;

    PhotoGestureListener(PhotoDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onDoubleTap(MotionEvent event) {
        return super.onDoubleTap(event);
    }

    @Override
    public void onLongPress(MotionEvent event) {
        super.onLongPress(event);
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent event) {
        PhotoDetailActivity activity = (PhotoDetailActivity) fragment.getActivity();
        // Returning false leaves the tap unconsumed when the activity is gone, is finishing or has
        // not set up its decor view yet.
        if (activity == null || activity.isFinishing() || activity.getDecorView() == null) {
            return false;
        }
        // The bars count as shown when the HIDE_NAVIGATION bit is clear.
        boolean visible = (activity.getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) == 0;
        if (visible) {
            activity.hideSystemUi();
        } else {
            activity.showSystemUi();
        }
        return true;
    }
}
