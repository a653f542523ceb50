package com.solrodor.news.bookmarks.data

import com.solrodor.library.data.cache.dbcache.TacoArticlesDataStore
import io.reactivex.functions.Consumer

/**
 * Drops every cached article list that holds the article, so that the next read comes from the
 * database.
 */
internal class RemoveFromCacheFunction(private val tacoStore: TacoArticlesDataStore) : Consumer<String> {
    override fun accept(articleId: String) {
        tacoStore.asMap().filterValues { list -> list.any { it.articleId == articleId } }
            .keys.forEach { tacoStore.invalidate(it) }
    }
}
