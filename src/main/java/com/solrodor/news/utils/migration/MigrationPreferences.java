/*
 * Stores whether the one-time SSO migration has run, as a boolean in a private SharedPreferences
 * file that defaults to false.
 */
package com.solrodor.news.utils.migration;

import android.content.Context;
import android.content.SharedPreferences;

public class MigrationPreferences {
    private SharedPreferences prefs;

    public MigrationPreferences(Context context) {
        prefs = context.getSharedPreferences("prefs_migrations", Context.MODE_PRIVATE);
    }

    public boolean isMigrated() {
        return prefs.getBoolean("migration_sso", false);
    }

    public void markMigrated() {
        // apply() updates the in-memory value at once and writes it to disk in the background.
        prefs.edit().putBoolean("migration_sso", true).apply();
    }
}
