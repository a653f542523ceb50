/*
 * Runs the removal steps for one action in order. Each andThen step starts only after the previous
 * one completes, and a failure skips the later steps. The list is reloaded last, so it reflects
 * the deletion and the pending removal.
 */
package com.solrodor.news.bookmarks.ui.list

import io.reactivex.Observable
import io.reactivex.functions.Function

class RemoveBookmarksFlatMapper(private val transformer: RemoveBookmarksTransformer) :
        Function<BookmarksAction.RemoveBookmarksAction, Observable<BookmarksResult.RemoveBookmarksResult>> {
  override fun apply(action: BookmarksAction.RemoveBookmarksAction):
          Observable<BookmarksResult.RemoveBookmarksResult> {
    val interactor = transformer.interactor
    return interactor
            .deleteBookmarks(action.articles)
            .andThen(interactor.removeBookmarks(action))
            .andThen(interactor.addPendingRemoval(action.articles))
            .andThen(interactor.loadTeasers())
            .compose(interactor.createRemoveTransformer(action))
  }
}
