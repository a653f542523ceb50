/*
 * After each successful article request, passes the requested id, not the returned article's id,
 * to articleHelper.addBookmarksByIds.
 */
package com.solrodor.news.bookmarks.data

import com.solrodor.library.data.network.article.ArticleRequestResult
import io.reactivex.functions.Consumer

internal class RequestedArticleBookmarkConsumer(private val repository: BookmarksRepository) : Consumer<ArticleRequestResult> {
    override fun accept(result: ArticleRequestResult) {
        repository.articleHelper.addBookmarksByIds(listOf(result.requestedArticleId))
    }
}
