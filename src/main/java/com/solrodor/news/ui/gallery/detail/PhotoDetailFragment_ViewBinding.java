/*
 * Fills the fragment's ZoomableImageView field from the inflated view and nulls it on unbind;
 * unbinding twice throws because the fragment reference is cleared the first time.
 */
package com.solrodor.news.ui.gallery.detail;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.walesonline.R;

public class PhotoDetailFragment_ViewBinding implements Unbinder {
    private PhotoDetailFragment fragment;

    public PhotoDetailFragment_ViewBinding(PhotoDetailFragment fragment, View source) {
        this.fragment = fragment;

        // Fails at bind time if R.id.image is missing or is not a ZoomableImageView.
        fragment.imageViewTouch = Utils.findRequiredViewAsType(source, R.id.image, "field 'imageViewTouch'", ZoomableImageView.class);
    }

    @Override
    public void unbind() {
        PhotoDetailFragment fragment = this.fragment;
        if (fragment == null) throw new IllegalStateException("Bindings already cleared.");
        this.fragment = null;

        fragment.imageViewTouch = null;
    }
}
