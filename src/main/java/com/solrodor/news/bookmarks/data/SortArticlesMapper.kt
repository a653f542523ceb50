/*
 * Reorders a loaded article list through the repository so it follows the article ids given at
 * construction.
 */
package com.solrodor.news.bookmarks.data

import com.solrodor.library.data.data.ArticleUi
import io.reactivex.functions.Function

internal class SortArticlesMapper(private val repository: BookmarksRepository, private val articleIds: List<String>) :
    Function<List<ArticleUi>, List<ArticleUi>> {
    override fun apply(articles: List<ArticleUi>): List<ArticleUi> = repository.sortArticlesByIds(articleIds, articles)
}
