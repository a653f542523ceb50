/*
 * Maps each row's article_id to its integer _id and its content_hash.
 */
package com.solrodor.library.data.cache.dbcache.dbhelper.articles

import android.database.Cursor
import android.util.Pair
import com.solrodor.library.data.cache.dbcache.dbhelper.articles.ArticleHelperColumns.COLUMN_ARTICLE_ID
import com.solrodor.library.data.cache.dbcache.dbhelper.articles.ArticleHelperColumns.COLUMN_CONTENT_HASH

internal class ArticleHelperImplGetVerificationHashForClosure(private val cursor: Cursor, private val result: MutableMap<String, Pair<Int, String>>) : (Cursor) -> Unit {
    override fun invoke(p1: Cursor) {
        val columnIndex = "_id"
        val id = cursor.getInt(cursor.getColumnIndex(columnIndex))
        val contentHash = cursor.getString(cursor.getColumnIndex(COLUMN_CONTENT_HASH))
        val articleId = cursor.getString(cursor.getColumnIndex(COLUMN_ARTICLE_ID))

        // Keyed by article_id alone, so when several rows share an article id the last row read
        // replaces the earlier ones.
        result[articleId] = Pair(id, contentHash)
    }
}
