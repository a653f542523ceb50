/*
 * Register field that carries a combo's items resource, row layout and preselected index, all read
 * by ComboFieldView.create; a negative index there means no preselection.
 */
package com.alsazo.account;

public class ProfileFieldDef extends RegisterField {

    private int itemsResId;
    private int itemLayoutId;
    private int selectedIndex;

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public int getItemLayoutId() {
        return itemLayoutId;
    }

    public int getItemsResId() {
        return itemsResId;
    }

    protected ProfileFieldDef() {
        super(null, 0, null, null);
    }
}
