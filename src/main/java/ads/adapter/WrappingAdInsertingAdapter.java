/*
 * Adapts an existing RecyclerView.Adapter to the ad-splicing base by forwarding each content hook
 * to it. Positions have already been shifted back to content indices, so the wrapped adapter sees
 * only its own numbering. Holder creation, binding, counts, ids, view types and attach or detach
 * events pass straight through. Stable-id setting is forwarded too. Observers stay on this adapter,
 * so the list hears of changes at the shifted adapter positions.
 */
package ads.adapter;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.ad.readtop.ListContainer;

/**
 * Adapter that allows you to wrap another RecyclerView.Adapter and insert a melsadex ad view at the desired position.
 */
public class WrappingAdInsertingAdapter extends RecyclerAdapterBase {

    private final RecyclerView.Adapter<RecyclerView.ViewHolder> wrappedAdapter;

    /**
     * The ad position stays null until setAdPosition is called, so until then the list shows only
     * wrapped content.
     */
    public WrappingAdInsertingAdapter(ListContainer adController, RecyclerView.Adapter<RecyclerView.ViewHolder> wrappedAdapter) {
        setAdController(adController);
        this.wrappedAdapter = wrappedAdapter;
    }

    @Override
    public RecyclerView.ViewHolder createContentViewHolder(ViewGroup parent, int presentedContentId) {
        return wrappedAdapter.onCreateViewHolder(parent, presentedContentId);
    }

    @Override
    public void bindContentViewHolder(RecyclerView.ViewHolder holder, int position) {
        wrappedAdapter.onBindViewHolder(holder, position);
    }

    @Override
    public int getContentCount() {
        return wrappedAdapter.getItemCount();
    }

    @Override
    public long getContentItemId(int position) {
        return wrappedAdapter.getItemId(position);
    }

    @Override
    public void onContentAttached(RecyclerView.ViewHolder viewHolder) {

        wrappedAdapter.onViewAttachedToWindow(viewHolder);

    }

    @Override
    public int getContentItemViewType(int position) {
        return wrappedAdapter.getItemViewType(position);
    }

    @Override
    public void onContentDetached(RecyclerView.ViewHolder viewHolder) {

        wrappedAdapter.onViewDetachedFromWindow(viewHolder);

    }

    @Override
    public void release() {

    }

    @Override
    public void refresh() {
        // Rebinds every row, including the ad row.
        notifyDataSetChanged();
    }

    @Override
    public void notifyContentItemChanged(int position) {
        wrappedAdapter.notifyItemChanged(position);
    }

    @Override
    public void notifyContentItemInserted(int position) {
        wrappedAdapter.notifyItemInserted(position);
    }

    @Override
    public void onDataSetChanged() {

        // The list, which observes this adapter, and then the wrapped adapter are notified.
        notifyDataSetChanged();
        wrappedAdapter.notifyDataSetChanged();

    }

    @Override
    public void registerAdapterDataObserver(RecyclerView.AdapterDataObserver observer)
    {

        // Every observer, the RecyclerView's own included, is attached to this adapter, whose
        // notifications count the ad row.
        super.registerAdapterDataObserver(observer);
    }
    @Override
    public void setHasStableIds(boolean hasStableIds)
    {
        // The flag is set on this adapter and on the wrapped adapter.
        super.setHasStableIds(hasStableIds);
        wrappedAdapter.setHasStableIds(hasStableIds);

    }
    @Override
    public void unregisterAdapterDataObserver(RecyclerView.AdapterDataObserver observer)
    {

        super.unregisterAdapterDataObserver(observer);
    }
}
