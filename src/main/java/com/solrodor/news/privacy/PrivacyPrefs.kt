/*
 * Wraps the private privacy_prefs SharedPreferences file as typed properties for notification
 * consent, personalisation consent and the accepted privacy version.
 */
package com.solrodor.news.privacy

import android.content.Context
import android.content.SharedPreferences

class PrivacyPrefs(context: Context) {

  private val prefs: SharedPreferences = context.getSharedPreferences(PREFS_FILES, Context.MODE_PRIVATE)

  companion object {
    private const val PREFS_FILES = "privacy_prefs"
    private const val KEY_NOTIFICATIONS_ENABLED = "KEY_NOTIFICATIONS_ENABLED"
    private const val KEY_PRIVACY_VERSION = "KEY_PRIVACY_VERSION"
    private const val KEY_PERSONALISATION_ENABLED = "KEY_PERSONALISATION_ENABLED"
  }

  /**
   * Reads default to false, so consent is off until a value is written.
   */
  var isNotificationsEnabled: Boolean
    get() = prefs.getBoolean(KEY_NOTIFICATIONS_ENABLED, false)
    set(status) {
      // apply() updates the in-memory value at once and writes it to disk in the background. Each
      // setter here works this way.
      prefs.edit().putBoolean(KEY_NOTIFICATIONS_ENABLED, status).apply()
    }

  /**
   * Reads 0 when nothing is stored, which is below PrivacyManager's version 1.
   */
  var privacyVersion: Int
    get() = prefs.getInt(KEY_PRIVACY_VERSION, 0)
    set(version) {
      prefs.edit().putInt(KEY_PRIVACY_VERSION, version).apply()
    }

  var isPersonalisationEnabled: Boolean
    get() = prefs.getBoolean(KEY_PERSONALISATION_ENABLED, false)
    set(status) {
      prefs.edit().putBoolean(KEY_PERSONALISATION_ENABLED, status).apply()
    }

}
