package com.gigya.socialize;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the sign-in service SDK (Gigya 3.x is not served): a list of JSON values. */
public class GSArray {
    private final List<Object> items = new ArrayList<>();

    public void add(Object value) {
        items.add(value);
    }

    public int length() {
        return items.size();
    }

    Object get(int index) {
        return items.get(index);
    }

    public String getString(int index) {
        Object value = items.get(index);
        return value == null ? null : String.valueOf(value);
    }

    public GSObject getObject(int index) {
        Object value = items.get(index);
        return value instanceof GSObject ? (GSObject) value : null;
    }

    @Override
    public String toString() {
        return GSObject.toJsonValue(this).toString();
    }
}
