/*
 * A link span that keeps URLSpan's default link look but draws its text fake-bold with no
 * underline.
 */
package com.jaltevio.sharednews.utils.text

import android.text.TextPaint
import android.text.style.URLSpan

class URLSpanBoldAndNoUnderline constructor(url: String) : URLSpan(url) {
    override fun updateDrawState(drawState: TextPaint) {
        super.updateDrawState(drawState)
        drawState.isUnderlineText = false
        drawState.isFakeBoldText = true

    }
}
