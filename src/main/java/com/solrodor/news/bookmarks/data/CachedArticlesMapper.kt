/*
 * Ignores its input list and returns a new article-helper read of articleIds, taken after every
 * upstream fetch has finished.
 */
package com.solrodor.news.bookmarks.data

import com.solrodor.library.data.data.ArticleUi
import io.reactivex.functions.Function

internal class CachedArticlesMapper(private val repository: BookmarksRepository, private val articleIds: List<String>) : Function<List<ArticleUi>, List<ArticleUi>> {
    override fun apply(articles: List<ArticleUi>) =
        repository.articleHelper.get(articleIds).first
}
