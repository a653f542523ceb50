package tv.melsadex.sdk.publisher;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import ads.adapter.RecyclerAdapterBase;

/**
 * Adapter for ad rows. The dispatch methods are final and route to the overridable onX and getX
 * hooks, so subclasses cannot bypass them.
 */
public abstract class NativeVideoRecyclerAdapter<VH extends RecyclerView.ViewHolder> extends
        RecyclerAdapterBase<VH> {
    /**
     * {@inheritDoc}.
     */
    @Override
    public final void onContentAttached(final VH viewHolder) {
        onViewAttached(viewHolder);
    }

    /**
     * {@inheritDoc}.
     */
    public final void dispatchDataSetChanged() {
        notifyDataSetChanged();
    }

    /**
     * {@inheritDoc}.
     */
    @Override
    public final long getContentItemId(final int position) {
        return getNativeItemId(position);
    }

    /**
     * {@inheritDoc}.
     */
    @Override
    public final int getContentCount() {
        return getNativeItemCount();
    }

    /**
     * {@inheritDoc}.
     */
    @Override
    public final VH createContentViewHolder(final ViewGroup parent, final int type) {
        return onCreateItem(parent, type);
    }

    /**
     * {@inheritDoc}.
     */
    @Override
    public final void onContentDetached(final VH viewHolder) {
        onViewDetached(viewHolder);
    }

    /**
     * {@inheritDoc}.
     */
    @Override
    public final int getContentItemViewType(final int position) {
        return getNativeItemViewType(position);
    }

    /**
     * {@inheritDoc}.
     */
    @Override
    public final void bindContentViewHolder(final VH viewHolder, final int position) {
        onBindItem(viewHolder, position);
    }

    /**
     * Lifecycle and position hooks are final no-ops, so subclasses cannot react to insertions or
     * removals.
     */
    public final void onAdapterAttached() {
    }

    public final void onAdapterDetached() {
    }

    @Override
    public final void notifyContentItemInserted(final int position) {
    }

    @Override
    public final void notifyContentItemChanged(final int position) {
    }

    public final void onPositionRemoved(final int position) {
    }

    /**
     * Creates the view holder for a native item.
     *
     * @param viewGroup Parent of the newly created view.
     * @param type      Type of the view (which was returned from getItemViewType method).
     *
     * @return Returns the newly created view holder.
     */
    public abstract VH onCreateItem(final ViewGroup viewGroup, final int type);

    /**
     * Updates a native item view holder with the data at the given position.
     *
     * @param viewHolder A ViewHolder that should be updated to represent the contents of the data
     *                   at the given position in the data set.
     * @param position   The position of the item within the adapter's data set.
     */
    public abstract void onBindItem(
            final VH viewHolder,
            final int position);

    /**
     * Called when an item view has been attached. Does nothing by default.
     *
     * @param viewHolder The attached ViewHolder.
     */
    public void onViewAttached(final VH viewHolder) {
    }

    /**
     * Called when an item view has been detached. Does nothing by default.
     *
     * @param viewHolder The detached ViewHolder.
     */
    public void onViewDetached(final VH viewHolder) {
    }

    /**
     * @return Number of native items.
     */
    public abstract int getNativeItemCount();

    /**
     * @param position Position of the item within the adapter's data set.
     * @return Item ID, -1 by default.
     */
    public long getNativeItemId(final int position) {
        // -1 marks that the item has no stable ID.
        return -1L;
    }

    /**
     * @param position Position of the item in the data set.
     * @return View type of the item at {@code position}, 0 by default.
     */
    public int getNativeItemViewType(final int position) {
        return 0;
    }
}
