/*
 * Turns a tap on a gallery image into opening the photo detail screen: it asks the activity's
 * presenter for an intent and skips the launch when that is null.
 */
package com.solrodor.news.ui.gallery.list;

import android.content.Intent;
import android.view.View;

class GalleryItemClickListener implements ItemClickListener {

    final PhotoGalleryActivity activity;


    GalleryItemClickListener(PhotoGalleryActivity activity) {
        this.activity = activity;
    }

    @Override public void onItemClick(View imageView, int position) {
        Intent intent = activity.presenter.createPhotoIntent(position);
        if ( intent != null ) {
            activity.startActivityForResult(intent, 0);
        }
    }

}
