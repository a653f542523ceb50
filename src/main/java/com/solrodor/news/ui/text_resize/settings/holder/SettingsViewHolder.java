/*
 * Wraps one inflated settings row. It binds the row's views, shows a SettingsItem's title and
 * display text, and routes row clicks through ItemClickListener to an optional ClickListener.
 * ViewHolderBuilder gathers a view and an item, and build binds them together. Subclasses override
 * bindItem and the builder to add their own views.
 */
package com.solrodor.news.ui.text_resize.settings.holder;

import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.solrodor.news.ui.text_resize.settings.item.SettingsItem;
import com.walesonline.R;

public class SettingsViewHolder<I extends SettingsItem> {


    @BindView (R.id.list_item_settings_title_TextView)
    TextView titleTextView;

    private final View itemView;
    ClickListener clickListener;

    SettingsViewHolder(View view) {
        // Views are bound before itemView is stored, so titleTextView is ready when bindItem runs.
        ButterKnife.bind(this, view);
        itemView = view;
    }

    protected void bindItem(final I item) {
        // The accessibility text comes from getDisplayText, which can differ from the visible
        // title.
        itemView.setContentDescription(item.getDisplayText());
        titleTextView.setText(item.getTitle());
        itemView.setOnClickListener(new ItemClickListener(SettingsViewHolder.this, item));
    }

    private void setClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public View getItemView() {
        return itemView;
    }

    public static class ViewHolderBuilder<T extends SettingsItem> {

        protected View view;
        protected T item;
        protected ClickListener clickListener;

        public ViewHolderBuilder setView(View view){
            this.view = view;
            return this;
        }

        public ViewHolderBuilder setItem(T item){
            this.item = item;
            return this;
        }

        /**
         * setView and setItem must be called first, because the constructor binds the view and
         * bindItem reads both the view and the item.
         */
        public SettingsViewHolder build(){
            SettingsViewHolder holder = new SettingsViewHolder(view);
            holder.bindItem(item);
            holder.setClickListener(clickListener);
            return holder;
        }
    }

    public interface ClickListener<I extends SettingsItem> {

        void onItemClick(View v, I item);

    }
}
