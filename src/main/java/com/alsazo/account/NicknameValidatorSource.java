/*
 * Validation contract for one field value, answered through a ValidationCallback.
 */
package com.alsazo.account;

interface NicknameValidatorSource {
    void validate(FieldValue fieldValue, ValidationCallback callback);
}
