/*
 * Makes a form field that never takes typed input: focusing or tapping it opens a
 * DatePickerDialog, and the chosen date is written back as text through the DateFormatter from
 * ServiceLocator. The picker opens on the date in the current text, or on 1 January 1980 when the
 * text is empty. DatePickerListener passes the dialog's choice to onDateSelected, and create
 * builds the view from the shared field layout with the field's label as hint.
 */
package com.alsazo.account;

import android.app.DatePickerDialog;
import android.content.Context;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;

import app.resources.strings.id;
import app.resources.strings.layout;

import com.google.android.material.textfield.TextInputLayout;

import java.util.Calendar;
import java.util.Date;

public class DateFieldView extends FormField<RelativeLayout> {

    private final TextInputLayout inputLayout;
    private final Context context;

    public DateFieldView(Context context, RelativeLayout view, String key) {
        super(view, key);
        this.context = context;
        inputLayout = (TextInputLayout) view.findViewById(id.trinity_mirror_input_layout);
        EditText editText = inputLayout.getEditText();
        // TYPE_NULL keeps the soft keyboard from entering text, so the value changes only through
        // the picker, setValue or refresh.
        editText.setInputType(InputType.TYPE_NULL);
        editText.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                showDatePicker(this.context);
            }
        });
        // The click handler covers taps when the box already has focus, since the focus listener
        // then does not fire again.
        editText.setOnClickListener(v -> {
            v.requestFocus();
            showDatePicker(this.context);
        });
    }

    /**
     * Text that does not parse still yields a date: PatternDateFormatter returns the current date
     * in that case.
     */
    private Calendar createInitialCalendar() {
        Calendar calendar = Calendar.getInstance();
        String value = getValue();
        if (value != null && !value.isEmpty()) {
            calendar.setTime(ServiceLocator.getDateFormatter().parseDate(value));
        } else {
            // Only the date fields are set; the time of day stays the current one, which the
            // picker ignores.
            calendar.set(Calendar.YEAR, 1980);
            calendar.set(Calendar.MONTH, Calendar.JANUARY);
            calendar.set(Calendar.DAY_OF_MONTH, 1);
        }
        return calendar;
    }

    @Override
    public void setErrorMessage(String error) {
        inputLayout.setError(error);
        inputLayout.setErrorEnabled(true);
    }

    @Override
    public String getValue() {
        return inputLayout.getEditText().getText().toString();
    }

    @Override
    public void validate() {
        inputLayout.setError(null);
        inputLayout.setErrorEnabled(false);
    }

    private void showDatePicker(Context context) {
        hideKeyboard(context);
        Calendar calendar = createInitialCalendar();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        new DatePickerDialog(context, new DatePickerListener(this), year, month, day)
                .show();
    }

    @Override
    public void setValue(String birthday) {
        // Values that fail isValidDate, including null, are dropped and the old text stays.
        boolean isValidDate = ServiceLocator.getDateFormatter().isValidDate(birthday);
        if (isValidDate) {
            inputLayout.getEditText().setText(birthday);
        }
    }

    @Override
    public void refresh() {
        inputLayout.getEditText().setText("");
        inputLayout.setError(null);
        inputLayout.setErrorEnabled(false);
    }

    /**
     * monthOfYear is zero-based as the picker reports it, so (1990, 0, 15) becomes 15 January
     * 1990, then text in the formatter's pattern.
     */
    final void onDateSelected(int year, int monthOfYear, int dayOfMonth) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(year, monthOfYear, dayOfMonth);
        Date date = calendar.getTime();
        DateFormatter dateFormatter = ServiceLocator.getDateFormatter();
        inputLayout.getEditText().setText(dateFormatter.formatWithPattern(date));
    }

    private void hideKeyboard(Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // view is the field's root layout held by FormField; its window token tells the input
        // method which keyboard to close.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static FormField create(Context context, RegisterField field) {
        // Inflated with no parent; the returned field carries the RegisterField's name as its key.
        RelativeLayout viewGroup = (RelativeLayout) LayoutInflater.from(context).inflate(layout.trinity_mirror_register_field_def, null, false);
        TextInputLayout inputLayout = (TextInputLayout) viewGroup.findViewById(id.trinity_mirror_input_layout);
        inputLayout.setHint(context.getString(field.getLabelRes()));
        return new DateFieldView(context, viewGroup, field.getName());
    }
}
