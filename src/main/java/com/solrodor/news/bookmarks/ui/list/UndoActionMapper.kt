package com.solrodor.news.bookmarks.ui.list

import com.solrodor.news.bookmarks.ui.list.BookmarksAction.UndoAction
import com.solrodor.news.bookmarks.ui.list.BookmarksResult.UndoResult
import io.reactivex.Observable
import io.reactivex.functions.Function

internal class UndoActionMapper(private val transformer: UndoActionsTransformer) : Function<UndoAction, Observable<UndoResult>> {

    /**
     * The action's own fields are never read. The batch to restore is the back (newest) of
     * pendingRemovals: it is saved again, reported as restored, and the list is read again.
     */
    override fun apply(action: UndoAction): Observable<UndoResult> =
            with(transformer.actions) {
                persistBookmarks(pendingRemovals.last)
                        .andThen(undoLastRemoval())
                        .andThen(loadTeasers())
                        .compose(createUndoTransformer)
            }
}
