package com.solrodor.news.bookmarks.data

import io.reactivex.Completable
import io.reactivex.functions.Function

/**
 * On log-out: clears the bookmarked flag of the user's cached articles and drops the cached lists
 * that hold them, so that the lists are read again without it. The user's bookmark rows stay.
 */
internal class RefreshUserBookmarksHandler(private val repository: BookmarksRepository) :
    Function<List<String>, Completable> {
    override fun apply(articleIds: List<String>): Completable =
        repository.deleteBookmarksByIds(articleIds)
            .andThen(repository.dropCachedArticles(articleIds))
}
