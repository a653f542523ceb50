/*
 * Supplies search tags from two sources: trending tags come from the local taco helper and query
 * results come from the remote search API, each mapped to search tags.
 */
package com.solrodor.news.search

import app.resources.data.SearchTag
import app.resources.data.SearchRepository
import com.solrodor.library.data.cache.dbcache.dbhelper.TacoHelper
import com.solrodor.library.data.network.search.SearchRequestManager
import io.reactivex.Single

class SearchTagRepository(
    private val remoteApi: SearchRequestManager,
    private val tacoHelper : TacoHelper
) : SearchRepository {

    override fun getTrending(): Single<List<SearchTag>> {
        // Single.just evaluates its argument at once, so the trending list is read when this
        // method is called, not on subscription.
        return Single.just(tacoHelper.trendingTagsTopics)
            .map(SearchTagListMapper)
    }

    override fun search(query: String): Single<List<SearchTag>> {
        return remoteApi.search(query).map(TagListMapper)
    }
}
