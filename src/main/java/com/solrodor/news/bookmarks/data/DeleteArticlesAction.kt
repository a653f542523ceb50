package com.solrodor.news.bookmarks.data

import io.reactivex.functions.Action

/**
 * Marks the given articles as bookmarked in the article cache, so that the cache cleanup keeps them.
 */
internal class DeleteArticlesAction(private val repository: BookmarksRepository, private val articleIds: List<String>) : Action {
    override fun run() {
        repository.articleHelper.addBookmarksByIds(articleIds)
    }
}
