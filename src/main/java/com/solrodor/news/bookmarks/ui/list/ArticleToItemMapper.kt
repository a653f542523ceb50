/*
 * An Rx Function that wraps each ArticleUi, unchanged, in a FeedItem.Article feed item.
 */
package com.solrodor.news.bookmarks.ui.list

import com.solrodor.library.data.data.ArticleUi
import com.solrodor.news.feed.item.FeedItem
import io.reactivex.functions.Function

internal object ArticleToItemMapper : Function<ArticleUi, FeedItem.Article> {

    override fun apply(article: ArticleUi) = FeedItem.Article(article)
}
