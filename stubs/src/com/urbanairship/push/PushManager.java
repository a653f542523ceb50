/*
 * Stand-in for the Urban Airship SDK's push manager (the SDK is served by no registry): keeps the
 * channel's tags and the user-notifications switch in the application's shared preferences.
 */
package com.urbanairship.push;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public class PushManager {
    private final SharedPreferences preferences;

    public PushManager(Context context) {
        preferences = context.getSharedPreferences("com.urbanairship.push", Context.MODE_PRIVATE);
        if (!preferences.contains("channel_id")) {
            preferences.edit().putString("channel_id", UUID.randomUUID().toString()).apply();
        }
    }

    public void setUserNotificationsEnabled(boolean enabled) {
        preferences.edit().putBoolean("user_notifications_enabled", enabled).apply();
    }

    public boolean getUserNotificationsEnabled() {
        return preferences.getBoolean("user_notifications_enabled", false);
    }

    public void setTags(Set<String> tags) {
        preferences.edit().putStringSet("tags", new HashSet<>(tags)).apply();
    }

    public Set<String> getTags() {
        return new HashSet<>(preferences.getStringSet("tags", new HashSet<>()));
    }

    public TagEditor editTags() {
        return new TagEditor(this);
    }

    public String getChannelId() {
        return preferences.getString("channel_id", null);
    }
}
