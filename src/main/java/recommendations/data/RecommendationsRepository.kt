/*
 * Contract that loads an article's recommendations as one RxJava Single.
 */
package recommendations.data

import io.reactivex.Single

interface RecommendationsRepository {
    fun fetchRecommendations(articleId: String): Single<List<Recommendation>>
}
