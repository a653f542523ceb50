package com.solrodor.news.bookmarks.data

import com.solrodor.news.bookmarks.data.db.entity.BookmarkEntity
import io.reactivex.Completable
import io.reactivex.functions.Function

/**
 * Stores one bookmark row per article id for the given user.
 */
internal class AddBookmarksForUserFunction(
    private val repository: BookmarksRepository,
    private val articleIds: List<String>
) : Function<String, Completable> {
    override fun apply(userId: String): Completable = Completable.fromAction {
        repository.bookmarksDao.insert(articleIds.map { BookmarkEntity(it, userId) })
    }
}
