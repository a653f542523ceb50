/*
 * Holds the search screen's state and turns each SearchResult into a new copy through reduce.
 * Callers start from empty and feed results in order, and each call returns a fresh instance.
 */
package com.jaltevio.search.ui.mvi

import com.jaltevio.mvi.MviViewState
import com.jaltevio.search.ui.TagList

/**
 * Example: empty, then Loading, then Success(tags) gives initialState false, loading false, error
 * null and queriedTags tags, while a TrendingTagsResult changes only trendingTags.
 */
data class SearchViewState(val initialState: Boolean,
                           val loading: Boolean,
                           val error: Throwable?,
                           val queriedTags: TagList,
                           val trendingTags: TagList) : MviViewState {
    companion object {
        /**
         * Starting state: the initial flag is set, nothing is loading, there is no error and both
         * tag lists are empty.
         */
        val empty =
                SearchViewState(
                        initialState = true,
                        loading = false,
                        error = null,
                        queriedTags = TagList.TagListFactory.empty(),
                        trendingTags = TagList.TagListFactory.empty())
    }

    /**
     * A query's loading clears an earlier error; its result ends the initial state, and clearing
     * the search goes back to it, keeping the trending tags.
     */
    fun reduce(result: SearchResult): SearchViewState = when (result) {
        is SearchResult.TrendingTagsResult -> copy(trendingTags = result.tags)
        is SearchResult.QueryResult.Loading -> copy(loading = true, error = null)
        is SearchResult.QueryResult.Error -> copy(loading = false, error = result.throwable)
        is SearchResult.QueryResult.Success ->
            copy(initialState = false, loading = false, error = null, queriedTags = result.tags)
        is SearchResult.ClearSearchResult ->
            copy(initialState = true, loading = false, error = null, queriedTags = TagList.TagListFactory.empty())
    }

    /**
     * Only Success sets queriedTags and only ClearSearchResult empties it, so after an Error the
     * previous query's tags still count here.
     */
    val hasQueriedTags
        get() = !queriedTags.isEmpty()

    /**
     * Only TrendingTagsResult changes trendingTags; a clear keeps them.
     */
    val hasTrendingTags
        get() = !trendingTags.isEmpty()
}
