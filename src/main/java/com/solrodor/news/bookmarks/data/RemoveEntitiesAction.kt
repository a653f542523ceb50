/*
 * Deletes the given bookmark rows, matched on both article and user id, each time it runs.
 */
package com.solrodor.news.bookmarks.data

import com.solrodor.news.bookmarks.data.db.entity.BookmarkEntity
import io.reactivex.functions.Action

internal class RemoveEntitiesAction(private val repository: BookmarksRepository, private val entities: List<BookmarkEntity>) : Action {
    override fun run() {
        repository.bookmarksDao.delete(entities)
    }
}
