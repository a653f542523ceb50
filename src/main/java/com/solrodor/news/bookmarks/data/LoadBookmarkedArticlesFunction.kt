/*
 * Passes a list of article ids to the repository, which returns an Observable of the articles
 * shown in the list.
 */
package com.solrodor.news.bookmarks.data

import com.solrodor.library.data.data.ArticleUi
import io.reactivex.Observable
import io.reactivex.functions.Function

internal class LoadBookmarkedArticlesFunction(private val repository: BookmarksRepository) :
    Function<List<String>, Observable<List<ArticleUi>>> {
    override fun apply(articleIds: List<String>) = repository.loadBookmarkedArticles(articleIds)
}
