/*
 * Extracts the article id from an article, for use in Rx map steps.
 */
package com.solrodor.news.bookmarks.data

import com.solrodor.library.data.data.ArticleUi
import io.reactivex.functions.Function

internal object ArticleIdMapper : Function<ArticleUi, String> {
    override fun apply(it: ArticleUi) = it.articleId
}
