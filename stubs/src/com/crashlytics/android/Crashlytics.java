package com.crashlytics.android;

import android.util.Log;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the old Fabric Crashlytics kit (no registry serves it): nothing is sent anywhere.
 * Log lines and non-fatal exceptions go to the device log; keys are kept in memory.
 */
public class Crashlytics {

    private static final String TAG = "Crashlytics";
    private static final Map<String, Object> KEYS = new ConcurrentHashMap<>();

    public static void log(String message) {
        Log.i(TAG, message);
    }

    public static void logException(Throwable throwable) {
        Log.w(TAG, "non-fatal", throwable);
    }

    public static void setBool(String key, boolean value) {
        KEYS.put(key, value);
    }

    public static void setInt(String key, int value) {
        KEYS.put(key, value);
    }

    public static void setString(String key, String value) {
        KEYS.put(key, value == null ? "" : value);
    }

    public static void log(int priority, String tag, String message) {
        Log.println(priority, TAG, tag + ": " + message);
    }
}
