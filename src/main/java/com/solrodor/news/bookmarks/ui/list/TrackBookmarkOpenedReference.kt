/*
 * Function wrapper that reports each loaded feed list to interactor.trackBookmarkCount.
 */
package com.solrodor.news.bookmarks.ui.list

import com.solrodor.news.feed.item.FeedItem

class TrackBookmarkOpenedReference(private val interactor: BookmarksInteractor) :
        Function1<List<FeedItem>, Unit> {
  override fun invoke(p1: List<FeedItem>) = interactor.trackBookmarkCount(p1)
}
