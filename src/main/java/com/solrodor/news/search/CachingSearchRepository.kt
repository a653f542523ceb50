/*
 * Serves trending tags and query results from a shared in-memory cache, falls back to the wrapped
 * repository on a miss, and stores whatever that repository returns successfully. A remote config
 * flag gates trending.
 */
package com.solrodor.news.search

import app.resources.data.SearchRepository
import app.resources.data.SearchTag
import com.google.common.cache.CacheBuilder
import com.jaltevio.remoteconfig.RemoteConfig
import io.reactivex.Single
import java.util.concurrent.TimeUnit

class CachingSearchRepository(
    private val dataSource: SearchRepository,
    private val remoteConfig: RemoteConfig
) : SearchRepository {

    /**
     * Entries expire two minutes after their last access. Trending and search results share this
     * one cache and are told apart only by key.
     */
    private val cache = CacheBuilder.newBuilder()
        .expireAfterAccess(2, TimeUnit.MINUTES)
        .build<String, List<SearchTag>>()

    private val isTrendingEnabled: Boolean
        get() = remoteConfig.getBoolean(TRENDING_TAGS)

    override fun getTrending(): Single<List<SearchTag>> {

        // When the flag is off, an empty list is returned and neither the cache nor the source is
        // touched.
        if (!isTrendingEnabled) {
            return Single.just(emptyList())
        }

        val cachedValue = cache.getIfPresent(TAGS_CACHE_ID)
        // The cache is checked when this method is called, not when the Single is subscribed. Only
        // successful results are stored, so a failed fetch is tried again on the next call.
        return cachedValue?.let { Single.just(it) }
            ?: dataSource.getTrending().doOnSuccess { cache.put(TAGS_CACHE_ID, it) }
    }

    override fun search(query: String): Single<List<SearchTag>> {
        val cachedValue = cache.getIfPresent(query)
        return cachedValue?.let { Single.just(it) }
            ?: dataSource.search(query).doOnSuccess { cache.put(query, it) }
    }

    companion object {
        private const val TRENDING_TAGS = "enable_search_trending_tags"

        // Cache key for the trending tags, kept apart from search queries
        private const val TAGS_CACHE_ID = "________tags________"
    }

}
