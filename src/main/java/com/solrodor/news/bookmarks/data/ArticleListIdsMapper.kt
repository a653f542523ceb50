/*
 * Maps a list of articles to a Single holding their ids in the same order; an empty list yields an
 * empty id list.
 */
package com.solrodor.news.bookmarks.data

import com.solrodor.library.data.data.ArticleUi
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.functions.Function

internal object ArticleListIdsMapper : Function<List<ArticleUi>, Single<List<String>>> {
    override fun apply(articleUis: List<ArticleUi>) =
            Observable.fromIterable(articleUis).map(ArticleIdMapper).toList()
}
