/*
 * Pairs a teaser click with the ArticleUi it concerns, with one subtype per kind of click.
 */
package com.solrodor.news.teaser.adapter

import android.view.View
import com.solrodor.library.data.data.ArticleUi

sealed class TeaserEvent {

    abstract val view: View

    abstract val position: Int

    abstract val articleUi: ArticleUi

    data class Teaser(override val view: View, override val position: Int, override val articleUi: ArticleUi) : TeaserEvent()

    data class Comment(override val view: View, override val position: Int, override val articleUi: ArticleUi) : TeaserEvent()

    data class Bookmark(override val view: View, override val position: Int, override val articleUi: ArticleUi) : TeaserEvent()

    data class Tag(override val view: View, override val position: Int, override val articleUi: ArticleUi) : TeaserEvent()

    companion object {

        /**
         * Keeps the click's view and subtype but takes the position from the argument rather than
         * from teaserClick.position. The when covers every sealed TeaserClick subtype, so a new
         * subtype fails to compile until a branch is added here. JvmStatic lets Java call
         * TeaserEvent.from directly.
         */
        @JvmStatic
        fun from(teaserClick: TeaserClick, position: Int, articleUi: ArticleUi): TeaserEvent = when (teaserClick) {
            is TeaserClick.Teaser -> Teaser(teaserClick.view, position, articleUi)
            is TeaserClick.Comment -> Comment(teaserClick.view, position, articleUi)
            is TeaserClick.Bookmark -> Bookmark(teaserClick.view, position, articleUi)
            is TeaserClick.Tag -> Tag(teaserClick.view, position, articleUi)
        }
    }
}
