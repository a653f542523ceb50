/*
 * Writes each emitted view state to the debug log through Timber, using its toString.
 */
package com.solrodor.news.bookmarks.ui.list

import io.reactivex.functions.Consumer
import timber.log.Timber

internal object ViewStateLogger : Consumer<BookmarksViewState> {

    override fun accept(viewState: BookmarksViewState) {
        Timber.d("ViewState: $viewState")
    }
}
