/*
 * Looks up the given ids in the article helper and keeps only the first list of the returned pair.
 */
package com.solrodor.news.bookmarks.data

import com.solrodor.library.data.data.ArticleUi
import io.reactivex.functions.Function

internal class CachedArticlesLookup(private val repository: BookmarksRepository) : Function<List<String>, List<ArticleUi>> {
    override fun apply(list: List<String>) = repository.articleHelper.get(list).first
}
