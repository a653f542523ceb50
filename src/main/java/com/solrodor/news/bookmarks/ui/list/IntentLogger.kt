/*
 * Writes each received intent to the debug log through Timber, using its toString.
 */
package com.solrodor.news.bookmarks.ui.list

import io.reactivex.functions.Consumer
import timber.log.Timber

internal object IntentLogger : Consumer<BookmarksIntent> {

    override fun accept(intent: BookmarksIntent) {
        Timber.d("Intent: $intent")
    }
}
