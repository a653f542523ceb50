/*
 * Shows and hides views.
 */
package extensions

import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView

/** Makes the view visible. */
fun showView(view: View) {
    view.visibility = View.VISIBLE
}

/** Hides the view and gives up its space. */
fun hideView(view: View) {
    view.visibility = View.GONE
}

@JvmName("showThisView")
fun View.showView() = showView(this)

@JvmName("hideThisView")
fun View.hideView() = hideView(this)

/** Shows [text] with its last [link] clickable: a click runs [onClick]. */
fun TextView.makeLinks(text: String, link: String, onClick: () -> Unit) {
    val start = text.lastIndexOf(link)
    if (start < 0) {
        this.text = text
        return
    }
    val span = object : ClickableSpan() {
        override fun onClick(widget: View) = onClick()
    }
    this.text = SpannableString(text).apply { setSpan(span, start, start + link.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE) }
    movementMethod = LinkMovementMethod.getInstance()
}
