/*
 * Runs a remote tag search against a complete URL, maps the response's included entries to Tag
 * objects, saves each one as a topic row with its tag URL, and returns the first resulting list as
 * a Single.
 */
package com.solrodor.library.data.network.search

import com.solrodor.library.data.cache.dbcache.dbhelper.TacoHelper
import com.solrodor.library.data.config.Configuration
import com.solrodor.library.data.data.Tag
import com.alsazo.remote.RemoteService
import com.alsazo.remote.model.SearchResponse
import io.reactivex.Single

class SearchRequest(
        private val remoteService: RemoteService.Endpoints,
        private val tacoHelper: TacoHelper,
        private val tagsBaseUrl: () -> String) {

    private fun mapResponse(response: SearchResponse) = response
            .included
            .map { Tag(it.id, it.value) }

    private fun storeTags(tags: List<Tag>) {
        // The base URL is read once per response, so every tag in the batch is stored with the
        // same base.
        val baseUrl = tagsBaseUrl()
        tags.forEach { tag ->
            tacoHelper.saveTopic(
                    TacoHelper.createTopicDb(tag, Configuration.buildTagUrl(baseUrl, tag.id))
            )
        }
    }

    /**
     * A failed search is resubscribed up to two more times before the error reaches the Single,
     * and the tags are written to the store before the list is emitted.
     */
    fun execute(url: String): Single<List<Tag>> = remoteService
            .search(url)
            .retry(2)
            .map(this::mapResponse)
            .doOnNext(this::storeTags)
            .firstOrError()
}
