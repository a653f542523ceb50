/*
 * Exposes static entry points that pass database schema creation and version upgrades straight to
 * ArticleHelper, with every argument unchanged.
 */
package com.solrodor.library.data.cache.dbcache.dbhelper.articles

import android.database.sqlite.SQLiteDatabase

object ArticleDbCallbacks {

    @JvmStatic
    fun createSchema(db: SQLiteDatabase) {
        ArticleHelper.onCreate(db)
    }

    @JvmStatic
    fun upgradeSchema(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        ArticleHelper.onUpgrade(db, oldVersion, newVersion)
    }
}
