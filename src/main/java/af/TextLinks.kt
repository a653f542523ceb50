/*
 * Turns parts of a TextView's text into tappable links. The first occurrence of each part gets a
 * span that runs its action and draws underlined or not; the view then takes the spanned text.
 */
package af

import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView

/** Makes each given part of the text a link that runs its action, underlined or not. */
fun TextView.addTextClickLinks(links: Array<Pair<String, () -> Unit>>, underline: Boolean) {
    val spannable = SpannableString(text)
    links.forEach { (part, action) ->
        val start = text.indexOf(part)
        // A part not found in the text is skipped.
        if (start < 0) return@forEach
        spannable.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) = action()

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.isUnderlineText = underline
            }
        }, start, start + part.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }
    // Without LinkMovementMethod the spans draw but taps never reach them.
    movementMethod = LinkMovementMethod.getInstance()
    text = spannable
}
