package theme

import digestres.R

/** The theme attributes that views colour themselves with. */
object ThemeAttrs {
    val colorPrimaryOnly: Int = R.attr.colorPrimaryOnly
}
