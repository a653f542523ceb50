/*
 * Turns the stream of load actions into load results. flatMap merges each action's inner stream,
 * so overlapping loads all emit and none is cancelled.
 */
package com.solrodor.news.bookmarks.ui.list

import io.reactivex.Observable
import io.reactivex.ObservableTransformer

class LoadBookmarksTransformer(val interactor: BookmarksInteractor) :
        ObservableTransformer<BookmarksAction.LoadBookmarksAction, BookmarksResult.LoadBookmarksResult> {
  override fun apply(actions: Observable<BookmarksAction.LoadBookmarksAction>):
          Observable<BookmarksResult.LoadBookmarksResult> {
    return actions.flatMap(LoadBookmarksFlatMapper(this))
  }
}
