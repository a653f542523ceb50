/*
 * Turns the stream of removal actions into removal results. Because of flatMap, overlapping
 * removals run and emit concurrently rather than cancelling one another.
 */
package com.solrodor.news.bookmarks.ui.list

import io.reactivex.Observable
import io.reactivex.ObservableTransformer

class RemoveBookmarksTransformer(val interactor: BookmarksInteractor) :
        ObservableTransformer<BookmarksAction.RemoveBookmarksAction, BookmarksResult.RemoveBookmarksResult> {
  override fun apply(actions: Observable<BookmarksAction.RemoveBookmarksAction>):
          Observable<BookmarksResult.RemoveBookmarksResult> {
    return actions.flatMap(RemoveBookmarksFlatMapper(this))
  }
}
