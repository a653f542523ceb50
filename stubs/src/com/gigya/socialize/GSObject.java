/*
 * Values keep their insertion order, and toJson turns nested GSObjects and GSArrays into org.json
 * objects and arrays one level at a time, writing null as JSON null.
 */
package com.gigya.socialize;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the sign-in service SDK (Gigya 3.x is not served): an ordered key/value object of
 * strings, numbers, booleans, GSObjects and GSArrays, written out as JSON.
 */
public class GSObject {
    private final Map<String, Object> values = new LinkedHashMap<>();

    public void put(String key, Object value) {
        values.put(key, value);
    }

    public Set<String> getKeys() {
        return values.keySet();
    }

    Object get(String key) {
        return values.get(key);
    }

    public String getString(String key, String defaultValue) {
        Object value = values.get(key);
        return value == null ? defaultValue : String.valueOf(value);
    }

    public int getInt(String key, int defaultValue) {
        Object value = values.get(key);
        return value instanceof Number ? ((Number) value).intValue() : defaultValue;
    }

    public boolean getBool(String key, boolean defaultValue) {
        Object value = values.get(key);
        return value instanceof Boolean ? (Boolean) value : defaultValue;
    }

    public GSObject getObject(String key) throws GSKeyNotFoundException {
        Object value = values.get(key);
        if (!(value instanceof GSObject)) {
            throw new GSKeyNotFoundException(key);
        }
        return (GSObject) value;
    }

    public GSObject getObject(String key, GSObject defaultValue) {
        Object value = values.get(key);
        return value instanceof GSObject ? (GSObject) value : defaultValue;
    }

    public GSArray getArray(String key, GSArray defaultValue) {
        Object value = values.get(key);
        return value instanceof GSArray ? (GSArray) value : defaultValue;
    }

    public String toJsonString() {
        return toJson().toString();
    }

    JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            for (Map.Entry<String, Object> entry : values.entrySet()) {
                json.put(entry.getKey(), toJsonValue(entry.getValue()));
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return json;
    }

    static Object toJsonValue(Object value) {
        if (value instanceof GSObject) {
            return ((GSObject) value).toJson();
        }
        if (value instanceof GSArray) {
            JSONArray array = new JSONArray();
            for (int i = 0; i < ((GSArray) value).length(); i++) {
                array.put(toJsonValue(((GSArray) value).get(i)));
            }
            return array;
        }
        return value == null ? JSONObject.NULL : value;
    }

    @Override
    public String toString() {
        return toJsonString();
    }
}
