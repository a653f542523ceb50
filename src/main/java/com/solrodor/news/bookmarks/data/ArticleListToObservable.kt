/*
 * Flattens one article list into a stream emitting each article in order, so callers can flatMap
 * over cached lists.
 */
package com.solrodor.news.bookmarks.data

import com.solrodor.library.data.data.ArticleUi
import io.reactivex.Observable
import io.reactivex.functions.Function

internal object ArticleListToObservable : Function<List<ArticleUi>, Observable<ArticleUi>> {
    override fun apply(it: List<ArticleUi>) = Observable.fromIterable(it)
}
