/*
 * Binds a two-line row: it tags the view with the item and passes title and description to the
 * ToggleRowView this holder must wrap.
 */
package com.jaltevio.navdrawer.adapter;

import android.view.View;

import com.jaltevio.navdrawer.menu.MenuItem2;
import com.jaltevio.navdrawer.view.ToggleRowView;

public class ToggleViewHolder extends BaseViewHolder {

    public ToggleViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void bind(MenuItem2 item) {
        itemView.setTag(item);
        ((ToggleRowView) itemView).bind(item.title, item.description);
    }
}
