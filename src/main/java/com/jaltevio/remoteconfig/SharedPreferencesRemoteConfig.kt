/*
 * Serves flag lookups from a private preferences file that setBoolean and setDevModeEnabled write
 * to. setup does nothing, and observeUpdates emits a single notification and then completes.
 */
package com.jaltevio.remoteconfig

import android.content.Context
import android.content.SharedPreferences
import app.util.RxUtil
import io.reactivex.Observable

class SharedPreferencesRemoteConfig(context: Context) : RemoteConfig {

    private val preferences = context.getSharedPreferences("remote_configs_dev", Context.MODE_PRIVATE)

    /**
     * apply writes to disk asynchronously, but reads in this process see the new value at once.
     */
    fun setDevModeEnabled(isEnabled: Boolean) = preferences.edit()
        .putBoolean(KEY_DEV_MODE_ENABLED, isEnabled)
        .apply()

    fun isDevModeEnabled(): Boolean =
        preferences.getBoolean(KEY_DEV_MODE_ENABLED, false)

    /**
     * An unset key reads as false, so every feature stays off until it is set.
     */
    override fun getBoolean(key: String): Boolean {
        return preferences.getBoolean(key, false)
    }

    override fun getLong(key: String): Long {
        // An unset key reads as -1.
        return preferences.getLong(key, -1)
    }

    fun setBoolean(key: String, value: Boolean) {
        preferences.edit().putBoolean(key, value).apply()
    }

    override fun observeUpdates(): Observable<Any> = Observable.just(RxUtil.NOTIFICATION)
    override fun setup(appContext: Context, isDebug: Boolean) = Unit

    companion object {
        private const val KEY_DEV_MODE_ENABLED = "key_dev_mode_enabled"
    }
}
