package ui

import android.app.Activity
import android.util.TypedValue
import android.view.Window
import androidx.core.content.ContextCompat

/** The status bar's colour (a colour or a theme attribute) and its icons' shade. */
object SystemBarsUtils {
    @Suppress("DEPRECATION")
    fun setStatusBarColor(activity: Activity, colorOrAttr: Int) {
        val value = TypedValue()
        activity.window.statusBarColor = if (activity.theme.resolveAttribute(colorOrAttr, value, true)) {
            value.data
        } else {
            ContextCompat.getColor(activity, colorOrAttr)
        }
    }

    fun setLightStatusBars(window: Window, isLight: Boolean) = statusbar.SystemBarsHelper.setLightStatusBars(window, isLight)
}
