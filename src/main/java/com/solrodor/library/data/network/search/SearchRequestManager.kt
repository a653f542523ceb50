/*
 * Builds a search URL from the current tag search base and the query, then delegates to
 * SearchRequest, which returns its Single of tags.
 */
package com.solrodor.library.data.network.search

import com.solrodor.library.data.config.Configuration
import com.solrodor.library.data.data.Tag
import io.reactivex.Single

class SearchRequestManager(
        private val searchRequest: SearchRequest,
        private val tagSearchUrl: () -> String) {

    private fun buildUrl(query: String) = Configuration.buildSearchUrl(tagSearchUrl(), query)

    fun search(query: String): Single<List<Tag>> = searchRequest.execute(buildUrl(query))
}
