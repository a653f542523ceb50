/*
 * Wraps a list of feed items in UndoResult.Success, which the reducer uses to replace the shown
 * articles.
 */
package com.solrodor.news.bookmarks.ui.list

import com.solrodor.news.bookmarks.ui.list.BookmarksResult.UndoResult
import com.solrodor.news.feed.item.FeedItem
import io.reactivex.functions.Function

internal object ToUndoSuccessMapper : Function<List<FeedItem>, UndoResult> {

    override fun apply(articles: List<FeedItem>) = UndoResult.Success(articles)
}
