/*
 * Turns a list of stored bookmark entities into a Single of their article ids by handing the list
 * to the repository's entitiesToIds.
 */
package com.solrodor.news.bookmarks.data

import com.solrodor.news.bookmarks.data.db.entity.BookmarkEntity
import io.reactivex.Single
import io.reactivex.functions.Function

internal class AllBookmarkIdsMapper(private val repository: BookmarksRepository) :
    Function<List<BookmarkEntity>, Single<List<String>>> {

    override fun apply(it: List<BookmarkEntity>) = repository.entitiesToIds(it)
}
