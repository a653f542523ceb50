/*
 * The search source the feature uses: tags matching a query, and trending tags, each as a Single.
 */
package app.resources.data

import io.reactivex.Single

interface SearchRepository {
    fun search(query: String): Single<List<SearchTag>>
    fun getTrending(): Single<List<SearchTag>>
}
