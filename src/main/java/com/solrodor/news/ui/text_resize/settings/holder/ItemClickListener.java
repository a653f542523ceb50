/*
 * Click handler that SettingsViewHolder.bindItem sets on each row. It passes the clicked view and
 * its item to the holder's click listener.
 */
package com.solrodor.news.ui.text_resize.settings.holder;

import android.view.View;

import com.solrodor.news.ui.text_resize.settings.item.SettingsItem;

class ItemClickListener implements View.OnClickListener{

    final SettingsViewHolder holder;
    final SettingsItem item;

    ItemClickListener(SettingsViewHolder holder, SettingsItem item) {
        this.holder = holder;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        // The listener is read at click time, so one set after binding still applies. With none
        // set, the click is ignored.
        SettingsViewHolder.ClickListener clickListener = holder.clickListener;
        if(clickListener != null){
            clickListener.onItemClick(v,item);
        }
    }
}
