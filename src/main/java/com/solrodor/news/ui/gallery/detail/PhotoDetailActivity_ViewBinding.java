/*
 * Fills the pager and counter fields of PhotoDetailActivity from views found in a source view and
 * clears them on unbind. Each lookup fails at bind time if the id is absent or the view has
 * another type.
 */
package com.solrodor.news.ui.gallery.detail;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solrodor.news.ui.view.DisableableViewPager;
import com.walesonline.R;

public class PhotoDetailActivity_ViewBinding implements Unbinder {
    private PhotoDetailActivity target;

    public PhotoDetailActivity_ViewBinding(PhotoDetailActivity target, View source) {
        this.target = target;

        target.photosViewPager = Utils.findRequiredViewAsType(source, R.id.activity_gallery_photo_detail_PhotosViewPager, "field 'photosViewPager'", DisableableViewPager.class);
        target.counterTextView = Utils.findRequiredViewAsType(source, R.id.activity_gallery_photo_counter, "field 'counterTextView'", TextView.class);
    }

    @Override
    public void unbind() {
        PhotoDetailActivity target = this.target;
        // A second unbind throws, because the first one nulls the target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.photosViewPager = null;
        target.counterTextView = null;
    }
}
