/*
 * Runs a single database reset, keyed on a stored version number. The preference store, database
 * wrapper and error logger come in as interfaces, and create wires in their app versions. Once the
 * stored version equals RESET_VERSION, further calls do nothing.
 */
package com.solrodor.news.utils

import android.content.Context
import com.solrodor.library.utils.TextScaler
import timber.log.Timber

/**
 * Deletes the entire database once, stores the app version the reset was done for
 * and logs the metrics to Crashlytics.
 */
class DatabaseResetter(
    private val prefs: PreferenceStore,
    private val dbWrapper: DatabaseWrapper,
    private val crashlyticsLogger: ErrorLogger
) {

    interface PreferenceStore {
        val version: Int
        fun setVersion(version: Int)
    }

    interface DatabaseWrapper {
        val isDbExist: Boolean
        fun delete()
    }

    interface ErrorLogger {
        fun logError(error: Throwable)
    }

    fun reset() {
        // With no database there is nothing to delete, so only the version is recorded.
        if (!dbWrapper.isDbExist) {
            Timber.d("Database does not exists, no need to reset.")
            prefs.setVersion(RESET_VERSION)
        } else if (prefs.version == RESET_VERSION) {
            Timber.i("Database already reset.")
        } else {
            val start = System.currentTimeMillis()

            // The version is stored only after delete returns, so if deletion throws, the next
            // call tries again.
            dbWrapper.delete()
            prefs.setVersion(RESET_VERSION)

            val duration = System.currentTimeMillis() - start
            val message = String.format("Database reset in %sms, due to trouble with appVersion %s", duration, RESET_VERSION)
            Timber.i(message)

            // The reset is reported as a non-fatal exception whose message gives the duration and
            // the reset version.
            crashlyticsLogger.logError(DatabaseResetNonFatalException(message))
        }
    }

    class DatabaseResetNonFatalException(message: String) : Exception(message)

    companion object {
        private const val RESET_VERSION = 232

        @JvmStatic
        fun create(context: Context, userPrefManager: TextScaler): DatabaseResetter {
            return DatabaseResetter(UserPreferenceStore(userPrefManager), ContextDatabaseWrapper(context), CrashlyticsErrorLogger())
        }
    }
}
