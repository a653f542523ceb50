package com.solrodor.news.ui.gallery.detail;

import android.content.Context;
import android.util.AttributeSet;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;

/**
 * A zoomable photo (the imagezoom library's view) that tells its listener the scale each time the
 * image matrix changes, so the pager can stop paging while a photo is zoomed in.
 */
public class ZoomableImageView extends ImageViewTouch {

    private PhotoDetailFragment.OnZoomChangedListener zoomListener;

    public ZoomableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onImageMatrixChanged() {
        super.onImageMatrixChanged();
        if (zoomListener != null) {
            zoomListener.onZoomChanged(getScale());
        }
    }

    public void setOnZoomChangedListener(PhotoDetailFragment.OnZoomChangedListener listener) {
        zoomListener = listener;
    }
}
