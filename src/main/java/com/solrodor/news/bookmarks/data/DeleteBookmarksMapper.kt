/*
 * Turns a list of ids into the repository Completable that deletes their bookmarks through the
 * article helper.
 */
package com.solrodor.news.bookmarks.data

import io.reactivex.Completable
import io.reactivex.functions.Function

internal class DeleteBookmarksMapper(private val repository: BookmarksRepository) :
    Function<List<String>, Completable> {

    override fun apply(it: List<String>) = repository.deleteBookmarksByIds(it)
}
