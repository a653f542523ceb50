package com.jaltevio.taboola.data

import app.taboola.TaboolaConfig
import app.util.ValueHolder
import com.jaltevio.taboola.data.network.TaboolaRemoteService
import io.reactivex.Completable
import io.reactivex.Single

/**
 * The Taboola recommendations of an article (by its share url), and the notices that the
 * recommendations were seen or that the article's url changed.
 */
interface TaboolaApi {

    fun getRecommendation(url: String): Single<List<TaboolaRecommendation>>

    fun notifyVisible(url: String): Completable

    fun updateUrl(url: String): Completable

    /**
     * Answers from the cache while an article's response is fresh; the visibility notice names
     * the response that the recommendations came in.
     */
    class Impl(
            private val service: TaboolaRemoteService.Endpoints,
            private val cache: ValueHolder<TaboolaResponse>
    ) : TaboolaApi {

        override fun getRecommendation(url: String): Single<List<TaboolaRecommendation>> =
                response(url).map { it.list }

        override fun notifyVisible(url: String): Completable =
                response(url).flatMapCompletable { response ->
                    service.notifyVisible(TaboolaConfig.getBaseUrl() + "/" + TaboolaConfig.getVisibilityPath(),
                            params(url) + ("response.id" to response.id))
                }

        override fun updateUrl(url: String): Completable = request(url).ignoreElement()

        private fun response(url: String): Single<TaboolaResponse> =
                cache.get(url)?.let { Single.just(it) } ?: request(url)

        private fun request(url: String): Single<TaboolaResponse> =
                service.getRecommendations(TaboolaConfig.getBaseUrl() + "/" + TaboolaConfig.getRecommendationsPath(),
                        params(url) + mapOf("rec.count" to RECOMMENDATIONS_COUNT.toString(), "user.session" to "init"))
                        .doOnSuccess { cache.put(url, it) }

        private fun params(url: String): Map<String, String> {
            val config = TaboolaConfig.getConfig()
            return mapOf(
                    "app.type" to "mobile",
                    "app.apikey" to config.taboolaApiKey,
                    "device" to config.deviceId,
                    "source.type" to "text",
                    "source.id" to url,
                    "source.url" to url)
        }

        companion object {
            /** The article's container shows four cards. */
            private const val RECOMMENDATIONS_COUNT = 4
        }
    }
}
