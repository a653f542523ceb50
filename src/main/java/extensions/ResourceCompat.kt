/*
 * Context helpers that fetch drawables and colour state lists through ContextCompat, and that wrap
 * a theme attribute's colour from ThemeUtils as a single-colour state list.
 */
package extensions

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import androidx.annotation.AttrRes
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat

fun Context.getDrawableCompat(@DrawableRes id: Int): Drawable? = ContextCompat.getDrawable(this, id)

/**
 * ContextCompat resolves the list against this context's theme, so themed colour selectors use its
 * attributes.
 */
fun Context.getColorStateListCompat(@ColorRes id: Int): ColorStateList? = ContextCompat.getColorStateList(this, id)

/** The colour the theme gives [attr], as a colour state list. */
fun Context.getThemeColorStateList(@AttrRes attr: Int): ColorStateList = ColorStateList.valueOf(ThemeUtils.getColor(this, attr))
