/*
 * Rejects null or empty input with -1 and accepts anything else with 0, including text made only
 * of spaces; one fixed message covers every error id.
 */
package com.alsazo.account.validator;

import android.text.TextUtils;

import app.resources.strings.StringIds;

import com.alsazo.account.FieldValue;

import java.util.List;

public class NotEmptyValidator implements Validator {
    @Override
    public int validate(String input, List<FieldValue> field) {
        return TextUtils.isEmpty(input) ? -1 : 0;
    }

    @Override
    public int getErrorMessage(int errorId) {
        return StringIds.trinity_mirror_error_not_empty;
    }
}
