/*
 * Describes one registration field: its key, label string resource, input type, and the validators
 * RegisterPresenter runs on its value in order, stopping at the first failure.
 */
package com.alsazo.account;

import androidx.annotation.StringRes;

import com.alsazo.account.validator.Validator;

public class RegisterField {

    private final String name;
    @StringRes
    private final int labelRes;
    private final FieldType type;
    private Validator[] validators;

    public RegisterField(String name, @StringRes int labelRes, FieldType type, Validator... validators) {
        this.name = name;
        this.labelRes = labelRes;
        this.type = type;
        this.validators = validators;
    }

    public Validator[] getValidators() {
        return validators;
    }

    public String getName() {
        return name;
    }

    @StringRes
    public int getLabelRes() {
        return labelRes;
    }

    public FieldType getType() {
        return type;
    }

    /**
     * The type chooses the keyboard input type and autofill hint in TextFieldView.
     */
    public enum FieldType {
        USERNAME, FIRST_NAME, LAST_NAME, POSTAL_CODE, EMAIL, PASSWORD,
        COMBO, DATE,CHECKBOX
    }
}
