package com.alsazo.account;

/**
 * One submitted form value: the field's key (also its name) and the text entered.
 */
public class FieldValue {
    private final String key;
    private final String value;

    public FieldValue(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getName() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
