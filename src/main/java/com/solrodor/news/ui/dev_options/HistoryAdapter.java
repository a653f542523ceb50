/*
 * RecyclerView adapter over two parallel lists, URLs and titles, where index i of both forms one
 * row. The activity replaces both lists through updateData after each store change, and each
 * holder is given the listener as it is bound.
 */
package com.solrodor.news.ui.dev_options;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.walesonline.R;

import java.util.List;

public class HistoryAdapter extends RecyclerView.Adapter<HistoryItemHolder> {

    /**
     * The row count follows this list, so titles must hold at least as many entries or binding
     * fails.
     */
    private List<String> urls;
    private List<String> titles;
    private HistoryListener listener;

    public HistoryAdapter(List<String> urls, List<String> titles) {
        this.urls = urls;
        this.titles = titles;
    }

    @Override
    public void onBindViewHolder(HistoryItemHolder holder, int position) {
        holder.setTitle(titles.get(position));
        holder.setUrl(urls.get(position));
        // The listener is set on every bind, so recycled holders always carry the current one.
        holder.setListener(listener);
    }

    @Override
    public int getItemCount() {
        return urls.size();
    }

    @Override
    public HistoryItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row view itself.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.history_item, parent, false);
        return new HistoryItemHolder(itemView);
    }

    /**
     * Swaps the list references rather than copying. notifyDataSetChanged then rebinds every
     * visible row, since no finer change is reported.
     */
    public void updateData(List<String> urls, List<String> names) {
        this.urls = urls;
        this.titles = names;
        notifyDataSetChanged();
    }

    public void setListener(HistoryListener listener) {
        this.listener = listener;
    }

    public interface HistoryListener {
        void onRemove(String url, String title);
        void onOpen(String url, String title);
    }

}
