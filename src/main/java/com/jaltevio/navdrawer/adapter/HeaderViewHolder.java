/*
 * Holds a header row; bind ignores the item, so the row keeps whatever content its view was
 * created with.
 */
package com.jaltevio.navdrawer.adapter;

import android.view.View;

import com.jaltevio.navdrawer.menu.MenuItem2;

public class HeaderViewHolder extends BaseViewHolder {

    public HeaderViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void bind(final MenuItem2 item) {
    }
}
