package com.solrodor.library.data.clean_db

import android.content.Context

/**
 * When the database was last cleaned up (attempted and succeeded), in epoch milliseconds; 0 when
 * never.
 */
class CleanDbStats(context: Context) {

    private val preferences = context.getSharedPreferences("clean_db_stats", Context.MODE_PRIVATE)

    var lastAttempt: Long
        get() = preferences.getLong(KEY_LAST_ATTEMPT, 0L)
        set(value) = preferences.edit().putLong(KEY_LAST_ATTEMPT, value).apply()

    var lastSuccess: Long
        get() = preferences.getLong(KEY_LAST_SUCCESS, 0L)
        set(value) = preferences.edit().putLong(KEY_LAST_SUCCESS, value).apply()

    private companion object {
        const val KEY_LAST_ATTEMPT = "last_attempt"
        const val KEY_LAST_SUCCESS = "last_success"
    }
}
