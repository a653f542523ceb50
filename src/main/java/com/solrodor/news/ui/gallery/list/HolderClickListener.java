/*
 * Forwards a click on a row's image to an item listener, along with the holder's adapter position.
 */
package com.solrodor.news.ui.gallery.list;

import android.view.View;

class HolderClickListener implements View.OnClickListener {

    final ImageGalleryViewHolder holder;
    final ItemClickListener listener;


    HolderClickListener(ImageGalleryViewHolder holder, ItemClickListener listener) {
        this.holder = holder;
        this.listener = listener;
    }


    @Override public void onClick(View imageView) {
        // The position is read when the click happens rather than stored at bind time, so it
        // follows the holder's current place in the list.
        int position = holder.getAdapterPosition();
        listener.onItemClick(imageView, position);
    }

}
