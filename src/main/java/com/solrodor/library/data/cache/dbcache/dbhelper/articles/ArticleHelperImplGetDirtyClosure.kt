/*
 * Turns each cursor row into a TopicArticleKey of its topic, read from article_subcategory, and
 * its article id, appending to the caller's list.
 */
package com.solrodor.library.data.cache.dbcache.dbhelper.articles

import android.database.Cursor
import com.solrodor.library.data.cache.dbcache.dbhelper.articles.ArticleHelperColumns.COLUMN_ARTICLE_ID
import com.solrodor.library.data.cache.dbcache.dbhelper.articles.ArticleHelperColumns.COLUMN_ARTICLE_SUBCATEGORY
import com.solrodor.library.data.data.TopicArticleKey
import java.util.ArrayList

internal class ArticleHelperImplGetDirtyClosure(private val cursor: Cursor, private val topicArticleKeys: ArrayList<TopicArticleKey>) : (Cursor) -> Unit {
    override fun invoke(p1: Cursor) {
        // Reads from the constructor's cursor, not the argument, so it must run over that same
        // cursor, as forEachAndCloseCursor does when called on it.
        val articleTopic = cursor.getString(cursor.getColumnIndex(COLUMN_ARTICLE_SUBCATEGORY))
        val articleId = cursor.getString(cursor.getColumnIndex(COLUMN_ARTICLE_ID))
        topicArticleKeys.add(TopicArticleKey.create(articleTopic, articleId))
    }
}
