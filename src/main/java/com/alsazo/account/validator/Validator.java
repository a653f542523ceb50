package com.alsazo.account.validator;

import com.alsazo.account.FieldValue;

import java.util.List;

/**
 * Validators may read other field values, for example to compare two inputs.
 */
public interface Validator {
    /**
     * @return 0 if valid. A negative number representing an error id otherwise
     */
    int validate(String input, List<FieldValue> others);

    int getErrorMessage(int errorId);
}
