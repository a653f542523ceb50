package formatting

import android.text.Spanned
import androidx.core.text.HtmlCompat

/** A paragraph's HTML as styled text. */
object ParagraphTextFormatter {
    fun format(html: String, textSizePx: Float, margin: Int): Spanned = HtmlCompat.fromHtml(html, HtmlCompat.FROM_HTML_MODE_COMPACT)
}
