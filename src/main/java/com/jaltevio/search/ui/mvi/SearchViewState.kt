package com.jaltevio.search.ui.mvi

import com.jaltevio.mvi.MviViewState
import com.jaltevio.search.ui.TagList

/**
 * The error is null whenever no query has failed.
 */
data class SearchViewState(val initialState: Boolean,
                           val loading: Boolean,
                           val error: Throwable?,
                           val queriedTags: TagList,
                           val trendingTags: TagList) : MviViewState {
    companion object {
        /**
         * The starting state: the initial view shows, nothing is loading, and both lists are
         * empty.
         */
        val empty =
                SearchViewState(
                        initialState = true,
                        loading = false,
                        error = null,
                        queriedTags = TagList.TagListFactory.empty(),
                        trendingTags = TagList.TagListFactory.empty())
    }

    val hasQueriedTags
        get() = !queriedTags.isEmpty()

    val hasTrendingTags
        get() = !trendingTags.isEmpty()
}
