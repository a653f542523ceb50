/*
 * Binds a plain text row by tagging the view with its item and showing the item's title in the
 * ItemView.
 */
package com.jaltevio.navdrawer.adapter;

import com.jaltevio.navdrawer.menu.MenuItem2;
import com.jaltevio.navdrawer.view.ItemView;

public class ItemViewHolder extends BaseViewHolder {

    public ItemViewHolder(ItemView itemView) {
        super(itemView);
    }

    @Override
    public void bind(MenuItem2 item) {
        // The tag lets code that holds only the row view get back the MenuItem2 that was bound to
        // it.
        itemView.setTag(item);
        ((ItemView) itemView).bind(item.title);
    }
}
