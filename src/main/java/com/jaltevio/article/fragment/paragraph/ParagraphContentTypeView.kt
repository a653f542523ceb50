/*
 * Text view for one article paragraph. The constructor fixes padding, appearance, spacing and
 * colours, and bindText sizes and formats the string before showing it.
 */
package com.jaltevio.article.fragment.paragraph

import textsize.TextSizeProvider
import extensions.ThemeUtils
import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import androidx.core.widget.TextViewCompat
import com.google.android.material.textview.MaterialTextView
import design.Colors
import design.Dimens
import design.Styles
import formatting.ParagraphTextFormatter

class ParagraphContentTypeView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : MaterialTextView(context, attrs) {

    init {
        val styleMarginM = resources.getDimensionPixelSize(Dimens.viewMarginLarge)
        val paragraphVerticalMargin = resources.getDimensionPixelSize(Dimens.paragraphVerticalMargin)
        // The large view margin goes on start and end, and the paragraph margin on top and bottom.
        setPaddingRelative(
            styleMarginM,
            paragraphVerticalMargin,
            styleMarginM,
            paragraphVerticalMargin
        )

        TextViewCompat.setTextAppearance(this, Styles.TextAppearance_Body1)
        setLineSpacing(resources.getDimensionPixelSize(Dimens.lineSpacingExtraBody1).toFloat(), 1f)

        // Colours are set after setTextAppearance, so the theme's primary text and link colours
        // replace any colour the appearance style sets.
        setTextColor(ThemeUtils.getColor(context, android.R.attr.textColorPrimary))
        setLinkTextColor(ThemeUtils.getColor(context, Colors.colorway))
    }

    fun bindText(text: String?, textSizeProvider: TextSizeProvider) {
        // A null text changes nothing, so the view keeps whatever text and size it had before.
        text?.let {
            setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeProvider.textSizeSp())
            val processedText = ParagraphTextFormatter.format(it, textSizeProvider.textSizePx(), resources.getDimensionPixelSize(Dimens.viewMargin))
            setText(processedText)
        }
    }
}
