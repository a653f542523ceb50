/*
 * Passes the date chosen in a DatePickerDialog to its DateFieldView, with year, zero-based month
 * and day unchanged.
 */
package com.alsazo.account;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

class DatePickerListener implements DatePickerDialog.OnDateSetListener {
    final DateFieldView owner;

    DatePickerListener(DateFieldView owner) {
        this.owner = owner;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        owner.onDateSelected(year, monthOfYear, dayOfMonth);
    }
}
