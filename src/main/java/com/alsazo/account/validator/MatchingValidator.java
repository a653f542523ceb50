/*
 * Passes only when the input equals the value of another named field among the given values,
 * returning 0 or -1 with one fixed error message.
 */
package com.alsazo.account.validator;

import app.resources.strings.StringIds;

import com.alsazo.account.FieldValue;

import java.util.List;

public class MatchingValidator implements Validator {

    private final String fieldName;

    public MatchingValidator(String fieldName) {
        this.fieldName = fieldName;
    }

    @Override
    public int validate(String input, List<FieldValue> others) {
        // The first entry whose name equals fieldName wins. If none matches, the input is compared
        // with the empty string, so an empty input then passes with 0.
        String matchingValue = findMatchingValue(others);

        return input.equals(matchingValue) ? 0 : -1;
    }

    @Override
    public int getErrorMessage(int errorId) {
        return StringIds.trinity_mirror_error_not_maching_value;
    }

    private String findMatchingValue(List<FieldValue> others) {
        for (FieldValue other : others) {
            if (other.getName().equals(fieldName)) {
                return other.getValue();
            }
        }
        return "";
    }
}
