/*
 * Stores the database reset version in TextScaler, using its database-version getter and setter.
 */
package com.solrodor.news.utils

import com.solrodor.library.utils.TextScaler

class UserPreferenceStore internal constructor(private val prefs: TextScaler) : DatabaseResetter.PreferenceStore {

    override fun setVersion(version: Int) {
        prefs.setDatabaseVersion(version)
    }

    override val version: Int
        get() = prefs.getDatabaseVersion()
}
