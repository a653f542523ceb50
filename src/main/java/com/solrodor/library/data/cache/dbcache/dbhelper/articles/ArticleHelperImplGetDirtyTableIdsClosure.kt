/*
 * Collects each row's _id, read as a string, into the caller's list; it reads the cursor given at
 * construction, so iterate that same one.
 */
package com.solrodor.library.data.cache.dbcache.dbhelper.articles

import android.database.Cursor
import com.solrodor.library.data.cache.dbcache.dbhelper.articles.ArticleHelperColumns._ID

internal class ArticleHelperImplGetDirtyTableIdsClosure(private val tableIds: MutableList<String>, private val cursor: Cursor) : (Cursor) -> Unit {
    override fun invoke(p1: Cursor) {
        val tableId = cursor.getString(cursor.getColumnIndex(_ID))
        tableIds.add(tableId)
    }
}
