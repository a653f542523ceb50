/*
 * Supplies recommendations for an article URL. It serves from the shared cache when an entry
 * exists. Otherwise it fetches, maps remote items, keeps only news and caches non-empty results.
 */
package com.solrodor.news.recommendations

import app.recommendations.RecommendationsInitializer
import recommendations.data.Recommendation
import recommendations.data.RecommendationsRepository
import app.util.ValueHolder
import com.solrodor.library.data.network.RecommendationsRequest
import com.alsazo.remote.model.RemoteRecommendation
import io.reactivex.Single
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import timber.log.Timber

class RecommendationRepository(private val recommendationRequest: RecommendationsRequest) : RecommendationsRepository {

    /**
     * Taken from RecommendationsInitializer, so every repository instance reads and writes the
     * same entries.
     */
    private val cache: ValueHolder<List<Recommendation>> = RecommendationsInitializer.cache

    override fun fetchRecommendations(articleUrl: String): Single<List<Recommendation>> {
        val cachedResult = cache.get(articleUrl)
        if (cachedResult != null) {
            // A cache hit returns at once with no request made.
            return Single.just(cachedResult)
        } else {
            // Request errors are logged and replaced by an empty list, so subscribers never see an
            // error. Because empty lists are not cached, the next call retries the request.
            return recommendationRequest.execute(articleUrl)
                    .doOnError(Consumer<Throwable> { Timber.e(it) })
                    .onErrorResumeNext(Single.just(emptyList()))
                    .map(Function(this::toArticles))
                    .doOnSuccess(Consumer<List<Recommendation>> { saveToCache(articleUrl, it) })
        }
    }

    private fun saveToCache(articleUrl: String, list: List<Recommendation>) {
        // Skipping empty lists keeps failed or empty fetches out of the cache.
        if (list.isEmpty()) {
            return
        }
        cache.put(articleUrl, list)
    }

    private fun toArticle(recommendation: RemoteRecommendation): Recommendation {
        return Recommendation(
                recommendation.title,
                recommendation.socialHeadline,
                recommendation.tags,
                recommendation.url,
                recommendation.leadtext,
                recommendation.hasVideo,
                recommendation.type,
                recommendation.lastModified,
                toArticleImage(recommendation.image)
        )
    }

    private fun toArticleImage(image: RemoteRecommendation.Image): Recommendation.Image {
        return Recommendation.Image(image.caption, image.altText, image.href)
    }

    /**
     * Mapping runs before filtering, so every item is converted first. For example, remote types
     * news, video, news leave two items.
     */
    private fun toArticles(list: List<RemoteRecommendation>): List<Recommendation> {
        return list.map(this::toArticle)
                .filter { it.type == "news" }
    }

}
