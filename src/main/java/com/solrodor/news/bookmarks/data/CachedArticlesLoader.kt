/*
 * Reads articleIds from the article helper when subscribed, giving a pair of the articles found
 * and the ids passed on for fetching.
 */
package com.solrodor.news.bookmarks.data

import android.util.Pair
import com.solrodor.library.data.data.ArticleUi
import java.util.concurrent.Callable

internal class CachedArticlesLoader(private val repository: BookmarksRepository, private val articleIds: List<String>) :
        Callable<Pair<List<ArticleUi>, List<String>>> {
    override fun call() = repository.articleHelper.get(articleIds)
}
