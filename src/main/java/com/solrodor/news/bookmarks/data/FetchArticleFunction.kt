/*
 * Fetches one article by id over the network and retries before reporting a failure.
 */
package com.solrodor.news.bookmarks.data

import com.solrodor.library.data.data.ArticleUi
import io.reactivex.Single
import io.reactivex.functions.Function

internal class FetchArticleFunction(val repository: BookmarksRepository)
    : Function<String, Single<ArticleUi>> {

    override fun apply(articleId: String): Single<ArticleUi> {
        // retry(2) allows at most three requests; the error handler comes after it, so it runs
        // only once every attempt has failed.
        return repository.requestArticle(articleId)
                .retry(2L)
                .map(ArticleUiMapper)
                .doOnError(FetchArticleErrorHandler(this, articleId))
    }
}
