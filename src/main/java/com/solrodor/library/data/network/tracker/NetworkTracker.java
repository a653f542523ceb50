package com.solrodor.library.data.network.tracker;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Counts the requests made per kind ("config", "topic", "article", ...), kept across starts, for
 * the developer options.
 */
public class NetworkTracker {

    private final SharedPreferences preferences;

    private NetworkTracker(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    public static NetworkTracker create(Context context) {
        return new NetworkTracker(context.getSharedPreferences("network_tracker", Context.MODE_PRIVATE));
    }

    public synchronized void track(String kind) {
        preferences.edit().putLong(kind, getCount(kind) + 1).apply();
    }

    public long getCount(String kind) {
        return preferences.getLong(kind, 0L);
    }
}
