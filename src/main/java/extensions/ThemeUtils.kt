package extensions

import android.content.Context
import androidx.annotation.AttrRes

object ThemeUtils {
    /** The colour that the context's theme gives the attribute, a colour state list's default one (transparent when it gives none). */
    fun getColor(context: Context, @AttrRes attr: Int): Int =
        context.obtainStyledAttributes(intArrayOf(attr)).run { getColor(0, 0).also { recycle() } }
}
