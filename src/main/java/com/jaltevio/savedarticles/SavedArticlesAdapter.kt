package com.jaltevio.savedarticles

import android.graphics.drawable.Drawable
import imageratio.ImageRatioResolver
import listitems.SavedListItem
import teaserlist.TeaserAdapterDelegate
import teaserlist.TeaserConfig
import teaserlist.TeaserRow

/** The saved articles' rows in the teaser list: each saved article a teaser across the grid's row. */
class SavedArticlesAdapter(
    private val delegate: TeaserConfig,
    private val imageRatioResolver: ImageRatioResolver,
    override val placeholderDrawable: Drawable,
) : TeaserAdapterDelegate {
    override fun rowOf(item: Any) = if (item is SavedListItem.Article) TeaserRow.Article(item.article) else TeaserRow.Empty

    override fun spanSizeFor(item: Any) = delegate.spanCount()

    override fun formatTimestamp(millis: Long) = delegate.formatLong()(millis)
}
