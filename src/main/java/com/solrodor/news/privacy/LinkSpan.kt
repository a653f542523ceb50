/*
 * A clickable text span that runs the given lambda on tap and draws its text in a fixed colour
 * with no underline, bold if requested.
 */
package com.solrodor.news.privacy

import android.graphics.Typeface
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View

class LinkSpan(
    private val onClickAction: () -> Unit,
    private val linkColor: Int,
    private val boldText: Boolean
) : ClickableSpan() {

    override fun onClick(view: View) = onClickAction()

    override fun updateDrawState(paint: TextPaint?) {
        // If the paint is null, no styling is applied.
        paint?.run {
            isUnderlineText = false
            color = linkColor
            if (boldText) {
                typeface = Typeface.DEFAULT_BOLD
            }
        }
    }
}
