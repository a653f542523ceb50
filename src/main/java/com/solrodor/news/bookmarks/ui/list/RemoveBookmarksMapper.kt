/*
 * Turns a reloaded list after a removal into result emissions through interactor.pairWithDelay.
 * The Success and HideUiNotification results, and the consumer built for this action, are all
 * passed there, and pairWithDelay decides how they are timed.
 */
package com.solrodor.news.bookmarks.ui.list

import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.functions.Function
import com.solrodor.news.feed.item.FeedItem

class RemoveBookmarksMapper(private val interactor: BookmarksInteractor,
                            private val action: BookmarksAction.RemoveBookmarksAction) :
        Function<List<FeedItem>, ObservableSource<BookmarksResult.RemoveBookmarksResult>> {
  override fun apply(articles: List<FeedItem>):
          Observable<BookmarksResult.RemoveBookmarksResult> {
    return interactor.pairWithDelay(
            BookmarksResult.RemoveBookmarksResult.Success(articles, false),
            BookmarksResult.RemoveBookmarksResult.HideUiNotification,
            interactor.removalConsumer(action))
  }
}
