/*
 * Delegates every adapter call to the wrapped adapter at the same position, so item types, ids,
 * counts and recycling are the wrapped adapter's own. A ForwardingObserver registered on the
 * wrapped adapter repeats each of its change notifications on this wrapper. That keeps the list
 * showing the wrapper in step with the wrapped data. Stable ids are copied once at construction,
 * so the wrapped adapter must have set them by then.
 */
package com.solrodor.news.utils.adapters;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * Wraps a list's adapter for section headers. The wrapped adapter's items and change notifications
 * pass through at their own positions; the teaser list gives no headers of its own.
 */
public class HeaderAdapterWrapper extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final RecyclerView.Adapter<RecyclerView.ViewHolder> wrapped;

    @SuppressWarnings("unchecked")
    public HeaderAdapterWrapper(RecyclerView.Adapter<? extends RecyclerView.ViewHolder> wrapped) {
        // The unchecked cast lets holders of any subtype be handed back to the wrapped adapter.
        // Every holder comes from that same adapter, since onCreateViewHolder delegates too.
        this.wrapped = (RecyclerView.Adapter<RecyclerView.ViewHolder>) wrapped;
        // Copied before any list observes this wrapper, because setHasStableIds throws once
        // observers exist.
        setHasStableIds(wrapped.hasStableIds());
        // Without this observer the list would not hear of the wrapped adapter's changes, and it
        // would show stale items or crash on a count mismatch.
        wrapped.registerAdapterDataObserver(new ForwardingObserver(this));
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return wrapped.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        wrapped.onBindViewHolder(holder, position);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
        wrapped.onBindViewHolder(holder, position, payloads);
    }

    @Override
    public int getItemViewType(int position) {
        return wrapped.getItemViewType(position);
    }

    @Override
    public long getItemId(int position) {
        return wrapped.getItemId(position);
    }

    @Override
    public int getItemCount() {
        return wrapped.getItemCount();
    }

    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        wrapped.onViewRecycled(holder);
    }

    /** Hands the wrapped adapter's notifications on to the list that shows this adapter. */
    static final class ForwardingObserver extends RecyclerView.AdapterDataObserver {
        private final RecyclerView.Adapter<?> target;

        ForwardingObserver(RecyclerView.Adapter<?> target) {
            this.target = target;
        }

        @Override
        public void onChanged() {
            target.notifyDataSetChanged();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
            // The payload is passed on unchanged, so the wrapped adapter's payload bind still
            // receives it.
            target.notifyItemRangeChanged(positionStart, itemCount, payload);
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            target.notifyItemRangeChanged(positionStart, itemCount);
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            target.notifyItemRangeInserted(positionStart, itemCount);
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            target.notifyItemRangeRemoved(positionStart, itemCount);
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            // A moved range is repeated one item at a time. Example: moving 2 items from 2 to 5
            // gives the moves 2 to 5 and 3 to 6.
            for (int i = 0; i < itemCount; i++) {
                target.notifyItemMoved(fromPosition + i, toPosition + i);
            }
        }
    }
}
