package com.solrodor.news.bookmarks.data

import io.reactivex.functions.Consumer
import timber.log.Timber

/**
 * Logs each article id whose cached lists were dropped.
 */
internal object CacheRemovalCompleter : Consumer<String> {
    override fun accept(articleId: String) {
        Timber.d("Dropped the cached lists holding article %s", articleId)
    }
}
