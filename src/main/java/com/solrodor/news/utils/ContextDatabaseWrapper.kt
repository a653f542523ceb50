/*
 * Backs the database wrapper with MirrorDatabaseHelper, checking for and deleting the database
 * through the given context.
 */
package com.solrodor.news.utils

import android.content.Context
import com.solrodor.library.data.cache.dbcache.MirrorDatabaseHelper

class ContextDatabaseWrapper internal constructor(private val context: Context) : DatabaseResetter.DatabaseWrapper {

    override val isDbExist: Boolean
        get() = MirrorDatabaseHelper.isDbExist(context)

    override fun delete() {
        MirrorDatabaseHelper.deleteDatabase(context)
    }
}
