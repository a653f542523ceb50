package com.solrodor.news.bookmarks.ui.list

import com.solrodor.news.bookmarks.ui.list.BookmarksAction.UndoAction
import com.solrodor.news.bookmarks.ui.list.BookmarksResult.UndoResult
import io.reactivex.Observable
import io.reactivex.functions.Function

internal class UndoActionMapper(private val transformer: UndoActionsTransformer) : Function<UndoAction, Observable<UndoResult>> {

    /**
     * The action's own fields are never read. The bookmark to restore is always taken from the
     * front of undoQueue. The steps use the interactor's io and ui schedulers and pendingRemovals.
     */
    override fun apply(action: UndoAction) =
            transformer.actions
                    .restoreBookmarks(transformer.actions.undoQueue.first)
                    .a(transformer.actions.ioScheduler)
                    .a(transformer.actions.pendingRemovals)
                    .a(transformer.actions.uiScheduler)
}
