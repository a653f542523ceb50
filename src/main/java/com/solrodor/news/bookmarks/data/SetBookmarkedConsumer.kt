/*
 * Sets each passed article's bookmarked flag to the fixed value, changing the shared object in
 * place.
 */
package com.solrodor.news.bookmarks.data

import com.solrodor.library.data.data.ArticleUi
import io.reactivex.functions.Consumer

internal class SetBookmarkedConsumer(private val bookmarked: Boolean) : Consumer<ArticleUi> {
    override fun accept(ui: ArticleUi) {
        ui.bookmarked = bookmarked
    }
}
