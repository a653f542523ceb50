/*
 * Builds a text form field from the shared field layout: create sets the hint, keyboard input type
 * and autofill hint from the RegisterField, and the instance reads and writes the EditText inside
 * a TextInputLayout. An error shows both as the layout's error text and as an icon that
 * ErrorSlideInListener slides up into view on the next draw. validate clears the error and slides
 * the icon down, and HideAnimationRunnable hides it when the animation ends.
 */
package com.alsazo.account;

import android.content.Context;
import android.os.Build;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.RelativeLayout;

import app.resources.strings.id;
import app.resources.strings.layout;

import com.google.android.material.textfield.TextInputLayout;

public class TextFieldView extends FormField<RelativeLayout> {

    final View errorIcon;
    /**
     * The same instance is added by showErrorIcon and removed by itself in onPreDraw.
     */
    ViewTreeObserver.OnPreDrawListener preDrawListener = new ErrorSlideInListener(this);
    private final TextInputLayout inputLayout;

    TextFieldView(RelativeLayout view, String key) {
        super(view, key);
        inputLayout = (TextInputLayout) view.findViewById(id.trinity_mirror_input_layout);
        errorIcon = view.findViewById(id.iv_error_alien);
    }

    @Override
    public String getValue() {
        EditText editText = inputLayout.getEditText();
        // Null when the layout has no EditText.
        return editText != null ? editText.getText().toString() : null;
    }

    @Override
    public void validate() {
        inputLayout.setError(null);
        inputLayout.setErrorEnabled(false);
        hideErrorIcon(errorIcon);
    }

    @Override
    public void setValue(String value) {
        EditText editText = inputLayout.getEditText();
        if (editText != null) {
            editText.setText(value);
        }
    }

    @Override
    public void setErrorMessage(String error) {
        inputLayout.setError(error);
        inputLayout.setErrorEnabled(true);
        showErrorIcon(errorIcon);
    }

    @Override
    public void refresh() {
        EditText editText = inputLayout.getEditText();
        if (editText != null) {
            editText.setText("");
        }
        inputLayout.setError(null);
        inputLayout.setErrorEnabled(false);
    }

    private void showErrorIcon(View errorIcon) {
        errorIcon.setVisibility(View.VISIBLE);
        ViewTreeObserver vto = errorIcon.getViewTreeObserver();
        vto.addOnPreDrawListener(preDrawListener);
    }

    private void hideErrorIcon(final View icon) {
        // translationY is absolute, so the icon slides down by its height; the end action then
        // moves y up by that height, setting translationY back to 0 before hiding, so the next
        // slide-in starts from the resting position.
        float translationY = icon.getHeight();
        ViewPropertyAnimator animate = icon.animate();
        animate
                .translationY(translationY)
                .withEndAction(new HideAnimationRunnable(TextFieldView.this, icon))
                .start();
    }

    private static int getInputType(RegisterField.FieldType fieldType) {
        int inputType;
        switch (fieldType) {
            // Unlisted types fall through with DATE, CHECKBOX and COMBO to plain text.
            default:
            case DATE:
            case CHECKBOX:
            case COMBO:
                inputType = InputType.TYPE_CLASS_TEXT;
                break;
            case PASSWORD:
                inputType = InputType.TYPE_TEXT_VARIATION_PASSWORD;
                break;
            case FIRST_NAME:
            case LAST_NAME:
            case USERNAME:
                inputType = InputType.TYPE_TEXT_FLAG_CAP_WORDS;
                break;
            case EMAIL:
                inputType = InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS;
                break;
            case POSTAL_CODE:
                inputType = InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS;
                break;
        }
        // Variations and flags mean nothing without a class, so TYPE_CLASS_TEXT is always added;
        // EMAIL gives 0x20 | 0x01 = 0x21.
        inputType |= InputType.TYPE_CLASS_TEXT;
        return inputType;
    }

    public static FormField create(Context context, RegisterField field) {
        RelativeLayout viewGroup = (RelativeLayout) LayoutInflater.from(context).inflate(layout.trinity_mirror_register_field_def, null, false);
        TextInputLayout inputLayout = (TextInputLayout) viewGroup.findViewById(id.trinity_mirror_input_layout);
        inputLayout.setHint(context.getString(field.getLabelRes()));
        EditText editText = inputLayout.getEditText();
        if (editText != null) {
            int type = getInputType(field.getType());
            editText.setInputType(type);
            applyAutofill(field, editText);
        }
        // The field's name becomes its key.
        return new TextFieldView(viewGroup, field.getName());
    }

    /**
     * Autofill APIs exist only from API 26; earlier versions get neither a hint nor the exclusion
     * flag. Fields with no hint are marked not important so autofill passes them over.
     */
    private static void applyAutofill(RegisterField field, EditText editText) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String hint = getAutofillHint(field.getType());
            if (hint != null) {
                editText.setAutofillHints(hint);
            } else {
                int mode = View.IMPORTANT_FOR_AUTOFILL_NO;
                editText.setImportantForAutofill(mode);
            }
        }
    }

    /**
     * The strings equal the View.AUTOFILL_HINT_* values for username, email address, password and
     * postal code.
     */
    private static String getAutofillHint(RegisterField.FieldType fieldType) {
        String hint;
        switch (fieldType) {
            case USERNAME:
                hint = "username";
                break;
            case EMAIL:
                hint = "emailAddress";
                break;
            case PASSWORD:
                hint = "password";
                break;
            case POSTAL_CODE:
                hint = "postalCode";
                break;
            default:
                hint = null;
        }
        return hint;
    }
}
