/*
 * Adds a slide-in to the header wrapper's binding. Each bind above the highest animated position
 * and below maxAnimatedItems offsets the item down and animates it back. lastAnimatedPosition only
 * grows, so scrolling back or rebinding never replays the slide. The setters should run before the
 * first bind; with maxAnimatedItems left at 0, no item animates.
 */
package com.solrodor.news.utils.adapters;

import android.animation.TimeInterpolator;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * Passes a list's adapter through and slides its first items into place the first time they are
 * shown: each of the first maxAnimatedItems positions moves up from firstItemOffset pixels below.
 */
public class AnimatedAdapter extends HeaderAdapterWrapper {

    private long duration;
    private int firstItemOffset;
    private TimeInterpolator interpolator;
    private int maxAnimatedItems;
    private int lastAnimatedPosition = -1;

    public AnimatedAdapter(RecyclerView.Adapter<? extends RecyclerView.ViewHolder> wrapped) {
        super(wrapped);
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setFirstItemOffset(int firstItemOffset) {
        this.firstItemOffset = firstItemOffset;
    }

    public void setInterpolator(TimeInterpolator interpolator) {
        this.interpolator = interpolator;
    }

    public void setMaxAnimatedItems(int maxAnimatedItems) {
        this.maxAnimatedItems = maxAnimatedItems;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
        super.onBindViewHolder(holder, position, payloads);
        // Example with maxAnimatedItems 3: binds at 0, 1 and 2 animate, while a rebind at 1 or a
        // bind at 3 does not.
        if (position > lastAnimatedPosition && position < maxAnimatedItems) {
            lastAnimatedPosition = position;
            View view = holder.itemView;
            view.setTranslationY(firstItemOffset);
            view.animate().translationY(0).setDuration(duration).setInterpolator(interpolator).start();
        }
    }
}
