package teaserlist

import android.graphics.drawable.Drawable
import com.jaltevio.domain.model.ArticleUi

/**
 * What the teaser list asks of a screen about its items: the row each item shows as, the columns it takes in the
 * grid, how a teaser's date reads and the image shown until the teaser's own.
 */
interface TeaserAdapterDelegate {
    fun rowOf(item: Any): TeaserRow

    fun spanSizeFor(item: Any): Int

    fun formatTimestamp(millis: Long): String

    val placeholderDrawable: Drawable?
}

/** A row of the teaser list: an article's teaser, a section's label (a topic's name), its error, or nothing shown. */
sealed class TeaserRow {
    data class Article(val article: ArticleUi) : TeaserRow()

    data class Label(val name: String, val key: String) : TeaserRow()

    object Retry : TeaserRow()

    object Empty : TeaserRow()
}

/** The rows of a list of plain articles, each a full-width teaser (the topic page's list). */
object PlainTeasers : TeaserAdapterDelegate {
    override fun rowOf(item: Any) = if (item is ArticleUi) TeaserRow.Article(item) else TeaserRow.Empty

    override fun spanSizeFor(item: Any) = 1

    override fun formatTimestamp(millis: Long): String = dateformat.TeaserDateFormatter().getTeaserDate(millis)

    override val placeholderDrawable: Drawable? = null
}
