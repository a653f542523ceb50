/*
 * Results that SearchViewState.reduce folds into state: trending tags, the Loading, Error and
 * Success stages of a query, and a clear.
 */
package com.jaltevio.search.ui.mvi

import com.jaltevio.mvi.MviResult
import com.jaltevio.search.ui.TagList

sealed class SearchResult : MviResult {

    data class TrendingTagsResult(val tags: TagList) : SearchResult()
    /**
     * Groups the three query stages under one sealed parent, so a single type check matches any of
     * them.
     */
    sealed class QueryResult : SearchResult() {
        object Loading : QueryResult()
        data class Error(val throwable: Throwable) : QueryResult()
        data class Success(val tags: TagList) : QueryResult()
    }
    object ClearSearchResult : SearchResult()
}
