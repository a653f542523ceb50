/*
 * Turns each undo action into the result stream built by UndoActionMapper, which reads this
 * transformer's actions interactor. Because flatMap merges these streams, the results of
 * overlapping undos may interleave.
 */
package com.solrodor.news.bookmarks.ui.list

import com.solrodor.news.bookmarks.ui.list.BookmarksAction.UndoAction
import com.solrodor.news.bookmarks.ui.list.BookmarksResult.UndoResult
import io.reactivex.Observable
import io.reactivex.ObservableTransformer

internal class UndoActionsTransformer(internal val actions: BookmarksInteractor) :
        ObservableTransformer<UndoAction, UndoResult> {

    override fun apply(undoActions: Observable<UndoAction>): Observable<UndoResult> =
            undoActions
                    .flatMap(UndoActionMapper(this))
}
