/*
 * Adapter that keeps its own list of gallery images and creates one kind of row for them, each
 * built with the shared click listener and placeholder factory. updateImages replaces the whole
 * list and redraws it. Binding a row hands the image at that position to the holder.
 */
package com.solrodor.news.ui.gallery.list;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.solrodor.library.data.data.ImageContentType;
import com.solrodor.news.utils.PlaceholderDrawables;
import com.walesonline.R;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;

public class PhotoGalleryAdapter extends RecyclerView.Adapter<ImageGalleryViewHolder> {

    private static final int TYPE_PHOTO_GALLERY = 1;

    /**
     * Holds copies of the element references from the latest deque, not the deque itself.
     */
    private final List<ImageContentType> items = new ArrayList<>();
    private final ItemClickListener clickListener;
    private final PlaceholderDrawables placeholders;


    public PhotoGalleryAdapter(ItemClickListener clickListener, PlaceholderDrawables placeholders) {
        this.clickListener = clickListener;
        this.placeholders = placeholders;
    }


    @Override public void onBindViewHolder(ImageGalleryViewHolder holder, int position) {
        holder.bind(items.get(position));
    }


    @Override public int getItemCount() {
        return items.size();
    }


    /**
     * getItemViewType returns only TYPE_PHOTO_GALLERY, so every row the adapter creates is
     * inflated by the first case.
     */
    @Override public ImageGalleryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case TYPE_PHOTO_GALLERY:
                LayoutInflater inflater = LayoutInflater.from(parent.getContext());
                // attachToRoot is false because RecyclerView adds the row view itself.
                View view = inflater.inflate(R.layout.list_item_photo_gallery, parent, false);
                return new ImageGalleryViewHolder(view, clickListener, placeholders);

            default:
                return null;
        }
    }


    @Override public int getItemViewType(int position) {
        return TYPE_PHOTO_GALLERY;
    }


    public void updateImages(ArrayDeque<ImageContentType> images) {
        if ( !items.isEmpty() ) {
            items.clear();
        }

        items.addAll(images);
        // A full refresh, since the new list may differ at any position.
        notifyDataSetChanged();
    }

}
