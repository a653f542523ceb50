package extensions

import android.content.Context
import android.view.View
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat

/** The colour [colorRes] as the context's theme resolves it. */
fun themeColour(context: Context, @ColorRes colorRes: Int): Int = ContextCompat.getColor(context, colorRes)

/** Hides the view and gives up its space. */
fun View.gone() {
    visibility = View.GONE
}
