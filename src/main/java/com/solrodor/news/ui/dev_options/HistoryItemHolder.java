/*
 * Row view for one history entry, showing its title and URL. Taps on the row and on its remove
 * button are reported to whatever listener the adapter last set, with the text currently
 * displayed.
 */
package com.solrodor.news.ui.dev_options;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.walesonline.R;

public class HistoryItemHolder extends RecyclerView.ViewHolder {

    /**
     * Package-private so the click listeners can read it at click time; it is null until the first
     * bind, and clicks before then do nothing.
     */
    HistoryAdapter.HistoryListener listener;

    @BindView(R.id.history_item_url_ttle_TextView)
    TextView urlTitleTextView;
    @BindView(R.id.history_item_url_TextView)
    TextView urlTextView;
    @BindView(R.id.history_item_remove_Button)
    ImageButton removeButton;

    public HistoryItemHolder(View itemView) {
        super(itemView);
        // Must come before the listener setup, because removeButton is null until bound.
        ButterKnife.bind(this, itemView);
        itemView.setOnClickListener(new ItemClickListener(this));
        removeButton.setOnClickListener(new RemoveClickListener(this));
    }

    public void setUrl(String url) {
        urlTextView.setText(url);
    }

    public void setTitle(String name) {
        urlTitleTextView.setText(name);
    }

    /**
     * Returns the shown text, so onOpen and onRemove receive what onBindViewHolder last set.
     */
    public String getUrl() {
        return urlTextView.getText().toString();
    }

    public String getTitle() {
        return urlTitleTextView.getText().toString();
    }

    public void setListener(HistoryAdapter.HistoryListener listener) {
        this.listener = listener;
    }

}
