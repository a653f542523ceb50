/*
 * Wraps any Throwable in an UndoResult.Error, which the reducer turns into an error state.
 */
package com.solrodor.news.bookmarks.ui.list

import com.solrodor.news.bookmarks.ui.list.BookmarksResult.UndoResult
import io.reactivex.functions.Function

internal object ToUndoErrorMapper : Function<Throwable, UndoResult> {

    override fun apply(throwable: Throwable) = UndoResult.Error(throwable)
}
