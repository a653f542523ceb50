/*
 * Declares network lookups of search tags, by query and for trending tags.
 */
package app.resources.data

import io.reactivex.Single

interface RemoteSearchRepository {
    fun search(query: String): Single<List<SearchTag>>
    fun getTrending(): Single<List<SearchTag>>
}
