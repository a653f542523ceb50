package com.jaltevio.teaser.model

import com.jaltevio.domain.model.ArticleUi

/** The latest news' rows: the followed topics' newest articles. */
sealed class TeaserListItem {
    data class Article(val articleUi: ArticleUi) : TeaserListItem()

    companion object {
        /** The adapter position of the row that a screen reported at [translatedPosition] (kept within the list). */
        fun translatePosition(translatedPosition: Int, adapterItems: List<Any>): Int =
            TeaserItem.nearestIndexOf(adapterItems, translatedPosition)
    }
}
