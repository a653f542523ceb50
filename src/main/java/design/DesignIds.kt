package design

import com.jaltevio.article.R

/** The design system's resources that the article's paragraph view reads. */
object Dimens {
    val viewMargin = R.dimen.viewMargin
    val viewMarginLarge = R.dimen.viewMarginLarge
    val paragraphVerticalMargin = R.dimen.paragraphVerticalMargin
    val lineSpacingExtraBody1 = R.dimen.lineSpacingExtraBody1
}

object Styles {
    val TextAppearance_Body1 = com.google.android.material.R.style.TextAppearance_MaterialComponents_Body1
}

object Colors {
    val colorway = R.attr.colorway
}
