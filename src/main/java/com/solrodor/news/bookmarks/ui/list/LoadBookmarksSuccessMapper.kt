/*
 * Wraps a loaded list of feed items in a LoadBookmarksResult.Success. The second argument is
 * always false, and the interactor is not read.
 */
package com.solrodor.news.bookmarks.ui.list

import com.solrodor.news.feed.item.FeedItem
import io.reactivex.functions.Function

class LoadBookmarksSuccessMapper(private val interactor: BookmarksInteractor)
  : Function<List<FeedItem>, BookmarksResult.LoadBookmarksResult> {
  override fun apply(articles: List<FeedItem>): BookmarksResult.LoadBookmarksResult.Success
          = BookmarksResult.LoadBookmarksResult.Success(articles, false)
}
