/*
 * Deletes the current user's bookmark rows for articleIds, blocking until the first login result
 * supplies the user id.
 */
package com.solrodor.news.bookmarks.data

import io.reactivex.functions.Action

internal class DeleteUserBookmarksAction(val repository: BookmarksRepository, private val articleIds: List<String>) : Action {
    override fun run() {
        // blockingFirst throws NoSuchElementException if loginResults completes without emitting,
        // which fails the Completable.
        val userId = repository.account.loginResults()
            .map(
                UserIdMapper(this)
            )
            .blockingFirst()

        repository.bookmarksDao.deleteBookmarksForUser(articleIds, userId)
    }
}
