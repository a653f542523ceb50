/*
 * Results the interactor emits for the reducer, grouped by the action behind them: load, remove
 * and undo each report Loading, Success or Error. Load and remove successes carry the new list
 * with a has-more flag, while undo's success carries only the list. Only remove has an extra
 * result, which marks the end of its undo window.
 */
package com.solrodor.news.bookmarks.ui.list

import com.jaltevio.mvi.MviResult
import com.solrodor.news.feed.item.FeedItem

sealed class BookmarksResult : MviResult {

    sealed class LoadBookmarksResult : BookmarksResult() {
        object Loading : LoadBookmarksResult()

        data class Success(val articles: List<FeedItem>, val hasMore: Boolean) : LoadBookmarksResult()

        data class Error(val error: Throwable) : LoadBookmarksResult()
    }

    sealed class RemoveBookmarksResult : BookmarksResult() {
        object Loading : RemoveBookmarksResult()

        data class Success(val articles: List<FeedItem>, val hasMore: Boolean) : RemoveBookmarksResult()

        data class Error(val error: Throwable) : RemoveBookmarksResult()

        /** The undo window has passed. */
        object HideUiNotification : RemoveBookmarksResult()
    }

    sealed class UndoResult : BookmarksResult() {
        object Loading : UndoResult()

        data class Success(val articles: List<FeedItem>) : UndoResult()

        data class Error(val error: Throwable) : UndoResult()
    }
}
