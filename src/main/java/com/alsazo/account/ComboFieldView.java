/*
 * Form field backed by a spinner with an error line below it. create inflates the layout, builds a
 * ChooserAdapter from the field definition and wires up the spinner. The constructor attaches a
 * listener that copies each spinner selection into the adapter, and setValue and refresh also set
 * the adapter's selected position, so spinner and adapter stay in step.
 */
package com.alsazo.account;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSpinner;

import app.resources.strings.R;

public class ComboFieldView extends FormField<LinearLayout> {

    private final AppCompatSpinner spinner;
    private final TextView errorView;
    final ChooserAdapter adapter;

    private final AdapterView.OnItemSelectedListener itemSelectedListener =
            new ComboItemSelectedListener(this);

    public ComboFieldView(LinearLayout container, AppCompatSpinner spinner, ChooserAdapter adapter,
                          TextView errorView, String fieldName) {
        super(container, fieldName);
        this.spinner = spinner;
        this.errorView = errorView;
        this.adapter = adapter;
        // Registered here so every later user selection reaches the adapter.
        spinner.setOnItemSelectedListener(itemSelectedListener);
    }


    @Override
    public void setErrorMessage(String text) {
        errorView.setText(text);
        errorView.setVisibility(View.VISIBLE);
    }

    @Override
    public String getValue() {
        Object selectedItem = spinner.getSelectedItem();
        return selectedItem.toString();
    }

    /**
     * Only hides the error line; no check of the chosen value is made here.
     */
    @Override
    public void validate() {
        errorView.setVisibility(View.GONE);
    }

    @Override
    public void setValue(String value) {
        // Linear search by toString equality: the first match wins, and a value with no match
        // leaves spinner and adapter unchanged.
        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            String option = adapter.getItem(i).toString();
            if (option.equals(value)) {
                spinner.setSelection(i);
                adapter.setSelectedPosition(i);
                break;
            }
        }
    }

    @Override
    public void refresh() {
        // Clears the spinner selection, while the adapter is reset to position 0 and redrawn.
        spinner.setSelection(AdapterView.INVALID_POSITION);
        adapter.setSelectedPosition(0);
        adapter.notifyDataSetChanged();
    }

    public static FormField create(Context context, ProfileFieldDef fieldDef) {

        LayoutInflater inflater = LayoutInflater.from(context);
        LinearLayout container = (LinearLayout) inflater.inflate(R.layout.trinity_mirror_register_combo_field_def,
                null, false);

        AppCompatSpinner spinner = (AppCompatSpinner) container.findViewById(R.id.spinner_trinity_mirror);
        spinner.setPrompt(context.getString(fieldDef.getLabelRes()));

        ChooserAdapter adapter = createAdapter(context, fieldDef.getItemsResId(),
                fieldDef.getItemLayoutId(), fieldDef.getLabelRes());
        spinner.setAdapter(adapter);
        // A negative index means no preselection; otherwise it is shifted by one, so index 0
        // selects adapter position 1 and index 2 selects position 3.
        if (fieldDef.getSelectedIndex() >= 0) {
            spinner.setSelection(fieldDef.getSelectedIndex() + 1);
        }

        TextView errorView = (TextView) container.findViewById(R.id.tv_trinity_mirror_spinner_error);

        return new ComboFieldView(container, spinner, adapter, errorView, fieldDef.getName());
    }

    private static ChooserAdapter createAdapter(Context context, int resId, int layoutResId, int labelResId) {
        return new ChooserAdapter(context, resId, layoutResId, labelResId);
    }
}
