/*
 * Stand-in for the old Fabric Crashlytics SDK (com.crashlytics.android, no longer served): only
 * log(String), which keeps the breadcrumbs in memory and writes them to the Android log.
 */
package com.crashlytics.android;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public final class Crashlytics {
    private static final List<String> LOG = new ArrayList<>();

    private Crashlytics() {
    }

    public static void log(String message) {
        synchronized (LOG) {
            LOG.add(message);
        }
        Log.d("Crashlytics", message);
    }

    /** The breadcrumbs logged so far, oldest first. */
    public static List<String> breadcrumbs() {
        synchronized (LOG) {
            return new ArrayList<>(LOG);
        }
    }
}
