/*
 * Splits one shared action stream by type. Load, remove and undo actions each go through the
 * matching interactor transformer, and any other action goes through routeActions. All four result
 * streams are merged into one output.
 */
package com.solrodor.news.bookmarks.ui.list

import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.functions.Function

internal class ActionTransformer(private val parent: ActionsProcessor) : Function<Observable<BookmarksAction>, ObservableSource<BookmarksResult>> {
    override fun apply(action: Observable<BookmarksAction>): Observable<BookmarksResult> {
        val loadAction = BookmarksAction.LoadBookmarksAction::class.java
        val loadObservable = action.ofType(loadAction)
            .compose(parent.presenter.loadTransformer)
        // The three typed branches are merged so their results interleave as they arrive. Any
        // action not matched here is handled by the mergeWith branch below.
        return Observable.merge(
            loadObservable,

            action.ofType(BookmarksAction.RemoveBookmarksAction::class.java)
                .compose(parent.presenter.removeTransformer),

            action.ofType(BookmarksAction.UndoAction::class.java)
                .compose(parent.presenter.undoTransformer)
        )
            .mergeWith(parent.presenter.routeActions(action))
    }
}
