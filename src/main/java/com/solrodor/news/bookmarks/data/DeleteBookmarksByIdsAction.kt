/*
 * Deletes bookmarks for the given article ids through the article helper when the wrapping
 * Completable runs.
 */
package com.solrodor.news.bookmarks.data

import io.reactivex.functions.Action

internal class DeleteBookmarksByIdsAction(private val repository: BookmarksRepository, private val articleIds: List<String>) : Action {
    override fun run() {
        repository.articleHelper.deleteBookmarksByIds(articleIds)
    }
}
