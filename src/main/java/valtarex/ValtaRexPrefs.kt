/*
 * Persists the notice state in one private SharedPreferences file: the store version, check and
 * open times, the show flag and the first-appear time. Getters read fresh on each access, and
 * every write uses apply, so memory updates at once while disk writes happen asynchronously.
 */
package valtarex

import android.content.Context
import android.content.SharedPreferences
import java.util.Date
import java.util.concurrent.TimeUnit

open class ValtaRexPrefs(context: Context) {

    companion object {
        private const val PREF_FILE = "notice_center_prefs"

        private const val LAST_KNOWN_VERSION_ON_PLAYSTORE = "LAST_KNOWN_VERSION_ON_PLAYSTORE"
        private const val LAST_VERSION_CHECK = "LAST_VERSION_CHECK"
        private const val LAST_OPENED_NOTICE_CENTRE_TIMESTAMP = "LAST_OPENED_NOTICE_CENTRE_TIMESTAMP"
        private const val SHOULD_NOTICE_CENTRE_OPEN = "SHOULD_NOTICE_CENTRE_OPEN"
        private const val NEW_VERSION_FIRST_APPEAR = "NEW_VERSION_FIRST_APPEAR"
    }

    /**
     * Fetched on first access rather than in the constructor.
     */
    private val sharedPreferences: SharedPreferences by lazy { context.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE) }

    /**
     * Missing keys read as 0 or false, the same values resetNoticeState writes for these.
     */
    val lastKnownPlayStoreVersion: Int
        get() = sharedPreferences.getInt(LAST_KNOWN_VERSION_ON_PLAYSTORE, 0)

    val lastVersionCheck: Long
        get() = sharedPreferences.getLong(LAST_VERSION_CHECK, 0)

    val lastOpenedTimestamp: Long
        get() = sharedPreferences.getLong(LAST_OPENED_NOTICE_CENTRE_TIMESTAMP, 0)

    val shouldOpenValtaRex: Boolean
        get() = sharedPreferences.getBoolean(SHOULD_NOTICE_CENTRE_OPEN, false)

    /**
     * True once the installed code has caught up with the stored store version while the flag is
     * set; e.g. installed 12, stored 12, flag true gives true.
     */
    fun isUpdateRequired(appCode: Int): Boolean {
        return appCode >= lastKnownPlayStoreVersion && shouldOpenValtaRex
    }

    fun isNewVersionExpired(): Boolean {
        val firstAppearTimeStamp = sharedPreferences.getLong(NEW_VERSION_FIRST_APPEAR, 0)

        if(firstAppearTimeStamp == 0L)
            return false

        val now = Date().time
        // DAYS.convert truncates, so 5 days 23 hours gives 5 and stays false, while 6 days gives
        // true.
        val difference = TimeUnit.DAYS.convert(now - firstAppearTimeStamp, TimeUnit.MILLISECONDS)

        return difference > 5
    }

    /**
     * Clears the flag, known version and open time, but restarts first-appear at now rather than
     * 0.
     */
    fun resetNoticeState() {
        sharedPreferences.edit()
                .putBoolean(SHOULD_NOTICE_CENTRE_OPEN, false)
                .putLong(NEW_VERSION_FIRST_APPEAR, System.currentTimeMillis())
                .putInt(LAST_KNOWN_VERSION_ON_PLAYSTORE, 0)
                .putLong(LAST_OPENED_NOTICE_CENTRE_TIMESTAMP, 0)
                .apply()
    }

    fun setLastVersionCheck(timeStamp: Long) {
        sharedPreferences.edit().putLong(LAST_VERSION_CHECK, timeStamp).apply()
    }

    /**
     * All three values go through one editor, so they are committed together.
     */
    fun saveNewVersion(timeStamp: Long, version: Int) {
        sharedPreferences.edit().putBoolean(SHOULD_NOTICE_CENTRE_OPEN, true)
                .putLong(NEW_VERSION_FIRST_APPEAR, timeStamp)
                .putInt(LAST_KNOWN_VERSION_ON_PLAYSTORE, version).apply()
    }

    fun setLastOpenedTimestamp(timeStamp: Long){
        sharedPreferences.edit().putLong(LAST_OPENED_NOTICE_CENTRE_TIMESTAMP, timeStamp).apply()
    }
}
