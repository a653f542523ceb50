package com.solrodor.news.bookmarks.ui.list

import io.reactivex.functions.Consumer
import k.a.b_2

internal object IntentLogger : Consumer<BookmarksIntent> {

    override fun accept(intent: BookmarksIntent) {
        b_2.a("Intent: $intent")
    }
}
