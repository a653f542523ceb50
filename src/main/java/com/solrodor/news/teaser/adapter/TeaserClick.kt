/*
 * Describes a click on a teaser row: which target was hit, the clicked view and the row position.
 */
package com.solrodor.news.teaser.adapter

import android.view.View

sealed class TeaserClick {
    abstract val view: View

    abstract val position: Int

    data class Teaser(override val view: View, override val position: Int) : TeaserClick()

    data class Comment(override val view: View, override val position: Int) : TeaserClick()

    data class Bookmark(override val view: View, override val position: Int) : TeaserClick()

    data class Tag(override val view: View, override val position: Int) : TeaserClick()
}
