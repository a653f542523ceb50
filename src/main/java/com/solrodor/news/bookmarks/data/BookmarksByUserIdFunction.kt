/*
 * Adapts the DAO's per-user query to an RxJava function, so a stream of user ids can map to their
 * bookmark rows.
 */
package com.solrodor.news.bookmarks.data

import com.solrodor.news.bookmarks.data.db.entity.BookmarkEntity
import io.reactivex.Maybe
import io.reactivex.functions.Function

/**
 * Reads the stored bookmarks of one user.
 */
internal class BookmarksByUserIdFunction(private val repository: BookmarksRepository) :
    Function<String, Maybe<List<BookmarkEntity>>> {
    override fun apply(userId: String) = repository.bookmarksDao.getByUserId(userId)
}
