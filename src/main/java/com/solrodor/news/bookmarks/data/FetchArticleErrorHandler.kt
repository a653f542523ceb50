/*
 * On a failed fetch, lets the repository delete the user's bookmark for that id when the error is
 * a 404.
 */
package com.solrodor.news.bookmarks.data

import io.reactivex.functions.Consumer

internal class FetchArticleErrorHandler(private val fetcher: FetchArticleFunction, private val articleId: String) : Consumer<Throwable> {
    override fun accept(e: Throwable) {
        fetcher.repository.removeIfNotFound(e, articleId)
    }
}
