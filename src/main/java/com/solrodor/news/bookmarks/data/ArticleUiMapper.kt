/*
 * Takes the article out of a network request result, so a fetched response can flow on as a plain
 * article.
 */
package com.solrodor.news.bookmarks.data

import com.solrodor.library.data.data.ArticleUi
import com.solrodor.library.data.network.article.ArticleRequestResult
import io.reactivex.functions.Function

internal object ArticleUiMapper : Function<ArticleRequestResult, ArticleUi> {
    override fun apply(it: ArticleRequestResult) = it.articleUi
}
