/*
 * Holds one nullable string value; hasValue is false for both null and the empty string, and
 * clearValue resets it to null.
 */
package com.alsazo.account;

import android.text.TextUtils;

class TextFormField {

    private String value;

    public void setValue(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    public boolean hasValue() {
        return !TextUtils.isEmpty(value);
    }

    public void clearValue() {
        value = null;
    }
}
