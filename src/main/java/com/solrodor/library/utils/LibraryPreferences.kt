/*
 * Keeps the user's settings in one private preferences file, shared with TextSizePrefs through the
 * public FILE_NAME and KEY_TEXT_SCALE. Each getter reads its key with a default when the key is
 * unset, and each setter writes one key with apply.
 */
package com.solrodor.library.utils

import android.content.Context
import android.content.SharedPreferences

/**
 * The user's preferences, kept in one preferences file: the user id, the text size (a scale
 * added to the text sizes), the app version the database was last reset for, and the feature
 * hints already shown.
 */
class LibraryPreferences(context: Context) : TextScaler, UserIdStore, UserPreferences {

    private val preferences: SharedPreferences =
            context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE)

    /**
     * Uses contains, so a stored empty id still counts as present.
     */
    override fun hasUserId(): Boolean = preferences.contains(KEY_USER_ID)

    /**
     * Returns "" when no id has been stored.
     */
    override fun getUserId(): String = preferences.getString(KEY_USER_ID, "") ?: ""

    /**
     * apply writes asynchronously, but the in-memory value is visible to the next read at once.
     */
    override fun setUserId(userId: String) = preferences.edit().putString(KEY_USER_ID, userId).apply()

    /**
     * Returns the stored scale as text, so a scale of 2 gives "2" and an unset scale gives "0".
     */
    override fun getTextSize(): String = getScale().toString()

    override fun getScale(): Int = preferences.getInt(KEY_TEXT_SCALE, 0)

    /**
     * Returns 0 until setDatabaseVersion has been called once.
     */
    override fun getDatabaseVersion(): Int = preferences.getInt(KEY_DATABASE_VERSION, 0)

    override fun setDatabaseVersion(version: Int) =
            preferences.edit().putInt(KEY_DATABASE_VERSION, version).apply()

    /**
     * Returns true until the matching set method has stored true. After that it returns false for
     * good.
     */
    override fun shouldShowMainFeatureDiscovery(): Boolean = !preferences.getBoolean(KEY_MAIN_HINT_SHOWN, false)

    override fun setMainFeatureDiscoveryShown() = preferences.edit().putBoolean(KEY_MAIN_HINT_SHOWN, true).apply()

    override fun shouldShowAuthorFeatureDiscovery(): Boolean = !preferences.getBoolean(KEY_AUTHOR_HINT_SHOWN, false)

    override fun setAuthorFeatureDiscoveryShown() = preferences.edit().putBoolean(KEY_AUTHOR_HINT_SHOWN, true).apply()

    companion object {
        // These two are public so TextSizePrefs reads and writes the same file and key as
        // getScale.
        const val FILE_NAME = "user_preferences"
        const val KEY_TEXT_SCALE = "text_size_scale"
        private const val KEY_USER_ID = "user_id"
        private const val KEY_DATABASE_VERSION = "database_version"
        private const val KEY_MAIN_HINT_SHOWN = "main_feature_discovery_shown"
        private const val KEY_AUTHOR_HINT_SHOWN = "author_feature_discovery_shown"
    }
}
