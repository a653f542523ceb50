package com.solrodor.news.bookmarks.data

import io.reactivex.Completable
import io.reactivex.functions.Function

/**
 * On log-in: marks the user's cached bookmarked articles as bookmarked again and drops the cached
 * lists that hold them, so that the lists are read again with the flag.
 */
internal class FetchUserBookmarksHandler(private val repository: BookmarksRepository) :
    Function<List<String>, Completable> {
    override fun apply(articleIds: List<String>): Completable =
        repository.deleteArticlesByIds(articleIds)
            .andThen(repository.dropCachedArticles(articleIds))
}
