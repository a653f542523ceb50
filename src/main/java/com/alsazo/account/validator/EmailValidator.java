/*
 * Checks input against Android's EMAIL_ADDRESS pattern and returns 0 on a full match or -1
 * otherwise; every error id maps to the same message resource.
 */
package com.alsazo.account.validator;

import android.util.Patterns;

import app.resources.strings.StringIds;

import com.alsazo.account.FieldValue;

import java.util.List;

public class EmailValidator implements Validator {
    @Override
    public int validate(String input, List<FieldValue> all) {
        boolean isValid = Patterns.EMAIL_ADDRESS.matcher(input).matches();

        return isValid ? 0 : -1;
    }

    @Override
    public int getErrorMessage(int errorId) {
        return StringIds.trinity_mirror_error_invalid_email_address;
    }
}
