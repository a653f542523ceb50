package com.solrodor.library.data.clean_db

import android.content.Context

/**
 * When the database was last cleaned up (attempted and succeeded), in epoch milliseconds; 0 when
 * never.
 */
class CleanDbStats(context: Context) {

    private val preferences = context.getSharedPreferences("clean_db_stats", Context.MODE_PRIVATE)

    val lastAttempt: Long
        get() = preferences.getLong(KEY_LAST_ATTEMPT, 0L)

    val lastSuccess: Long
        get() = preferences.getLong(KEY_LAST_SUCCESS, 0L)

    private companion object {
        const val KEY_LAST_ATTEMPT = "last_attempt"
        const val KEY_LAST_SUCCESS = "last_success"
    }
}
