/*
 * Binds a title-only row; the constructor takes any View, but bind casts it to SwitchRowView, and
 * unlike its siblings it sets no tag.
 */
package com.jaltevio.navdrawer.adapter;

import android.view.View;

import com.jaltevio.navdrawer.menu.MenuItem2;
import com.jaltevio.navdrawer.view.SwitchRowView;

public class SwitchViewHolder extends BaseViewHolder {

    public SwitchViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void bind(final MenuItem2 item) {
        ((SwitchRowView) itemView).bind(item.title);
    }
}
