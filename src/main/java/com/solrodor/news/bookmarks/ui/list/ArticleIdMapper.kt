/*
 * Maps a teaser click to the article ID of the item that the fragment returns for the click's
 * position.
 */
package com.solrodor.news.bookmarks.ui.list

import com.solrodor.news.teaser.adapter.TeaserClick
import io.reactivex.functions.Function

internal class ArticleIdMapper(private val fragment: BookmarksFragment) : Function<TeaserClick, String> {

    override fun apply(t: TeaserClick): String {
        val article = fragment.getArticleAt(t.position)
        return article.articleId
    }
}
