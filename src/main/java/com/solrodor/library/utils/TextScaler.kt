package com.solrodor.library.utils

/**
 * The user's text size preference (a name and a scale in percent), kept with the version of the
 * app the database was last reset for.
 */
interface TextScaler {

    fun getTextSize(): String

    fun getScale(): Int

    fun getDatabaseVersion(): Int

    fun setDatabaseVersion(version: Int)
}
