package extensions

import android.content.Context
import android.content.res.ColorStateList
import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.util.TypedValue
import android.view.View
import android.widget.TextView
import androidx.annotation.AttrRes
import androidx.core.content.ContextCompat

/** Shows the view when [condition] holds, hides it otherwise. */
fun View.showIf(condition: () -> Boolean) = if (condition()) show() else hide()

fun View.showWhen(condition: () -> Boolean) = showIf(condition)

fun View.visible() = show()

fun View.gone() = hide()

/** The colour that the theme gives [attr]. */
fun Context.resolveColor(@AttrRes attr: Int): Int = TypedValue().also { theme.resolveAttribute(attr, it, true) }.data

/** The colours that the theme gives [attr]. */
fun Context.resolveColorStateList(@AttrRes attr: Int): ColorStateList? {
    val value = TypedValue()
    theme.resolveAttribute(attr, value, true)
    return if (value.resourceId != 0) ContextCompat.getColorStateList(this, value.resourceId) else ColorStateList.valueOf(value.data)
}

/** Makes parts of a text view's text links. */
object SpanHelper {
    /** Each (label, action) pair makes the label's first place in the text a link that runs the action. */
    fun setLinks(textView: TextView, links: Array<Pair<String, () -> Unit>>, underline: Boolean) {
        val text = SpannableString(textView.text)
        links.forEach { (label, action) ->
            val start = text.indexOf(label)
            if (start >= 0) {
                text.setSpan(object : ClickableSpan() {
                    override fun onClick(widget: View) = action()

                    override fun updateDrawState(paint: android.text.TextPaint) {
                        super.updateDrawState(paint)
                        paint.isUnderlineText = underline
                    }
                }, start, start + label.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        }
        textView.text = text
        textView.movementMethod = LinkMovementMethod.getInstance()
    }
}
