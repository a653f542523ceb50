/*
 * Binds a row with a switch, showing the item's title and setting the switch from the item's
 * checked flag.
 */
package com.jaltevio.navdrawer.adapter;

import com.jaltevio.navdrawer.menu.MenuItem2;
import com.jaltevio.navdrawer.view.SwitchView;

public class ButtonViewHolder extends BaseViewHolder {

    public ButtonViewHolder(SwitchView itemView) {
        super(itemView);
    }

    @Override
    public void bind(MenuItem2 item) {
        itemView.setTag(item);
        ((SwitchView) itemView).bind(item.title, item.isChecked());
    }

    /**
     * Changes only the widget, not the tagged item's flag, so the next bind restores
     * item.isChecked(); the argument must be non-null because it is unboxed.
     */
    public void setChecked(Boolean checked) {
        ((SwitchView) itemView).getSwitchBtn().setChecked(checked);
    }
}
