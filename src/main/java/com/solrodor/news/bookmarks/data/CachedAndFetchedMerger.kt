/*
 * Joins the cached articles and the fetch for the missing ids into one stream of article lists.
 */
package com.solrodor.news.bookmarks.data

import android.util.Pair
import com.solrodor.library.data.data.ArticleUi
import io.reactivex.Observable
import io.reactivex.functions.Function

internal class CachedAndFetchedMerger(private val repository: BookmarksRepository, private val articleIds: List<String>) :
        Function<Pair<List<ArticleUi>, List<String>>, Observable<List<ArticleUi>>> {

    override fun apply(it: Pair<List<ArticleUi>, List<String>>): Observable<List<ArticleUi>> {

        val cachedArticles = Observable.just(it.first)
        val fetchedArticles = it.second.let { nonCachedIds ->
            repository.fetchMissingArticles(articleIds, nonCachedIds)
        }

        // merge subscribes in order and just emits at once, so the cached list comes first; for
        // example, ([A], [b, c]) emits [A], then a list read after b and c are fetched.
        return Observable.merge(cachedArticles, fetchedArticles)
    }
}
