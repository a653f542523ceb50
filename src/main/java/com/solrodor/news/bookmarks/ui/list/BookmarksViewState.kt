/*
 * Rendered as a whole by the fragment; data-class equality lets the model's distinctUntilChanged
 * drop a state equal to the last one.
 */
package com.solrodor.news.bookmarks.ui.list

import com.jaltevio.mvi.MviViewState
import com.solrodor.news.feed.item.FeedItem

/**
 * What the saved-articles list shows. isInitial holds until the first load has answered.
 */
data class BookmarksViewState(
    val isInitial: Boolean,
    val isLoading: Boolean,
    val hasMore: Boolean,
    val articles: List<FeedItem>,
    val error: Throwable?,
    val showUndoNotification: Boolean
) : MviViewState {

    companion object {
        /**
         * Seed of the model's scan: nothing loaded, not loading, no error and no undo.
         */
        fun idle() = BookmarksViewState(
            isInitial = true,
            isLoading = false,
            hasMore = false,
            articles = emptyList(),
            error = null,
            showUndoNotification = false
        )
    }
}
