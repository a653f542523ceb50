/*
 * Fills the holder's three annotated view fields by looking each id up in the given root view and
 * casting it, and clears them again on unbind. Construction fails through findRequiredViewAsType
 * if a view is missing or has the wrong type. unbind may be called only once, and a second call
 * throws IllegalStateException.
 */
package com.solrodor.news.ui.gallery.list;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.walesonline.R;

public class ImageGalleryViewHolder_ViewBinding implements Unbinder {
  private ImageGalleryViewHolder target;

  public ImageGalleryViewHolder_ViewBinding(ImageGalleryViewHolder target, View source) {
    this.target = target;

    target.galleryImageView = Utils.findRequiredViewAsType(source, R.id.image_GalleryImageView, "field 'galleryImageView'", ImageView.class);
    target.descriptionTextView = Utils.findRequiredViewAsType(source, R.id.image_description_TextView, "field 'descriptionTextView'", TextView.class);
    target.photoCreditsTextView = Utils.findRequiredViewAsType(source, R.id.image_credits_TextView, "field 'photoCreditsTextView'", TextView.class);
  }

  @Override
  public void unbind() {
    ImageGalleryViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields is what lets a repeated unbind be detected.
    this.target = null;

    target.galleryImageView = null;
    target.descriptionTextView = null;
    target.photoCreditsTextView = null;
  }
}
