/*
 * Combines the previous BookmarksViewState and one BookmarksResult into the next state, as an Rx
 * BiFunction. Each result family (load, remove, undo) is matched on its Loading, Error and Success
 * cases. Every branch builds the new state with copy, so any field it does not name keeps its
 * previous value. For example, a Loading result only sets isLoading to true and leaves the shown
 * articles and any earlier error in place.
 */
package com.solrodor.news.bookmarks.ui.list

import com.solrodor.news.bookmarks.ui.list.BookmarksResult.LoadBookmarksResult
import com.solrodor.news.bookmarks.ui.list.BookmarksResult.RemoveBookmarksResult
import com.solrodor.news.bookmarks.ui.list.BookmarksResult.UndoResult
import io.reactivex.functions.BiFunction

internal object BookmarksStateReducer : BiFunction<BookmarksViewState, BookmarksResult, BookmarksViewState> {

    override fun apply(previousState: BookmarksViewState, result: BookmarksResult) =
            when (result) {

                is BookmarksResult.LoadBookmarksResult -> when (result) {
                    is LoadBookmarksResult.Success ->
                        previousState.copy(
                            false,
                            isLoading = false,
                            hasMore = result.hasMore,
                            articles = result.articles
                        )
                    is LoadBookmarksResult.Loading ->
                        previousState.copy(isLoading = true)
                    is LoadBookmarksResult.Error ->
                        previousState.copy(false, isLoading = false, error = result.error)
                }

                is BookmarksResult.RemoveBookmarksResult -> when (result) {
                    // A remove Success sets showUndoNotification to true. It stays true until a
                    // HideUiNotification result or any undo result clears it.
                    RemoveBookmarksResult.Loading ->
                        previousState.copy(isLoading = true)
                    is RemoveBookmarksResult.Error ->
                        previousState.copy(isLoading = false, error = result.error)
                    is RemoveBookmarksResult.Success ->
                        previousState.copy(
                            isLoading = false,
                            hasMore = result.hasMore,
                            articles = result.articles,
                            showUndoNotification = true
                        )
                    RemoveBookmarksResult.HideUiNotification ->
                        previousState.copy(showUndoNotification = false)
                }

                is BookmarksResult.UndoResult -> when (result) {
                    // All three undo cases clear showUndoNotification. Success replaces the
                    // articles but keeps the previous hasMore.
                    UndoResult.Loading ->
                        previousState.copy(isLoading = true, showUndoNotification = false)
                    is UndoResult.Error ->
                        previousState.copy(isLoading = false, error = result.error, showUndoNotification = false)
                    is UndoResult.Success ->
                        previousState.copy(isLoading = false, articles = result.articles, showUndoNotification = false)
                }
            }

}
