/*
 * Copies each spinner selection into the owning combo's adapter and triggers a redraw so the rows
 * reflect the new position; a cleared selection is ignored.
 */
package com.alsazo.account;

import android.view.View;
import android.widget.AdapterView;

/**
 * Used to handle the selection of a {@link ComboFieldView}.
 */
class ComboItemSelectedListener implements AdapterView.OnItemSelectedListener {

    final ComboFieldView combo;

    ComboItemSelectedListener(ComboFieldView combo) {
        this.combo = combo;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        combo.adapter.setSelectedPosition(position);
        combo.adapter.notifyDataSetChanged();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
