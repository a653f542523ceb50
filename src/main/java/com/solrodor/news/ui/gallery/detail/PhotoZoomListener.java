/*
 * Forwards zoom changes to the host PhotoDetailActivity, passing the image view's current scale
 * rather than the reported zoom value.
 */
package com.solrodor.news.ui.gallery.detail;

class PhotoZoomListener implements PhotoDetailFragment.OnZoomChangedListener {

    final PhotoDetailFragment fragment;

    PhotoZoomListener(PhotoDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onZoomChanged(float zoom) {
        ((PhotoDetailActivity) fragment.getActivity()).updateZoomState(fragment.imageViewTouch.getScale());
    }
}
