/*
 * Turns a user's stored bookmark entities into a Single of their article ids through the
 * repository's entitiesToIds, keeping their order.
 */
package com.solrodor.news.bookmarks.data

import com.solrodor.news.bookmarks.data.db.entity.BookmarkEntity
import io.reactivex.Single
import io.reactivex.functions.Function

internal class UserBookmarkIdsMapper(private val repository: BookmarksRepository) :
    Function<List<BookmarkEntity>, Single<List<String>>> {

    override fun apply(it: List<BookmarkEntity>) = repository.entitiesToIds(it)
}
