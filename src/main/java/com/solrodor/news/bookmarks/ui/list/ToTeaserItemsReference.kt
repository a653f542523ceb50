/*
 * Function wrapper that hands a list of ArticleUi to interactor.mapArticlesToTeasers and returns
 * its Single of feed items.
 */
package com.solrodor.news.bookmarks.ui.list

import com.solrodor.library.data.data.ArticleUi
import com.solrodor.news.feed.item.FeedItem
import io.reactivex.Single

class ToTeaserItemsReference(private val interactor: BookmarksInteractor) :
        Function1<List<ArticleUi>, Single<List<FeedItem>>> {
  override fun invoke(p1: List<ArticleUi>): Single<List<FeedItem>> =
          interactor.mapArticlesToTeasers(p1)
}
