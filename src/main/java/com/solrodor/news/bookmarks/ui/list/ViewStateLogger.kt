package com.solrodor.news.bookmarks.ui.list

import io.reactivex.functions.Consumer
import k.a.b_2

/**
 * Writes each emitted view state out through its string form.
 */
internal object ViewStateLogger : Consumer<BookmarksViewState> {

    override fun accept(viewState: BookmarksViewState) {
        b_2.a("ViewState: $viewState")
    }
}
