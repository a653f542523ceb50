/*
 * Fills the activity's list field from the given root view, failing if the id is missing or is not
 * a RecyclerView, and sets the field back to null on unbind. A second unbind throws
 * IllegalStateException because target is cleared first.
 */
package com.solrodor.news.ui.gallery.list;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.walesonline.R;

public class PhotoGalleryActivity_ViewBinding implements Unbinder {
  private PhotoGalleryActivity target;

  public PhotoGalleryActivity_ViewBinding(PhotoGalleryActivity target, View source) {
    this.target = target;

    target.photoGalleryRecyclerView = Utils.findRequiredViewAsType(source, R.id.photo_gallery_list, "field 'photoGalleryRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    PhotoGalleryActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.photoGalleryRecyclerView = null;
  }
}
