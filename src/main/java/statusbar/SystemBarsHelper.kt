/*
 * Sets the colour and icon shade of an activity's status bar. The colour comes either from a
 * colour resource or from a StatusBarColor that ThemeColorBuilder reads from the activity theme's
 * colorPrimaryDark.
 */
package statusbar

import android.app.Activity
import android.util.TypedValue
import android.view.Window
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import androidx.core.view.WindowCompat

/** Colours the activity's status bar (the full-screen photo's black, or the theme's again). */
object SystemBarsHelper {
    /** A status bar colour: the theme's primary dark. */
    class StatusBarColor(@ColorInt val color: Int) {
        class ThemeColorBuilder(private val activity: Activity) {
            fun build(): StatusBarColor {
                val value = TypedValue()
                // With resolveRefs true, a reference is followed to its final value, so value.data
                // holds the colour itself rather than a resource id.
                activity.theme.resolveAttribute(android.R.attr.colorPrimaryDark, value, true)
                return StatusBarColor(value.data)
            }
        }
    }

    /**
     * Window.statusBarColor is deprecated on newer platform levels, and the suppression keeps this
     * direct set.
     */
    @Suppress("DEPRECATION")
    fun setStatusBarColor(activity: Activity, @ColorRes colorRes: Int) {
        activity.window.statusBarColor = ContextCompat.getColor(activity, colorRes)
    }

    @Suppress("DEPRECATION")
    fun setStatusBarColor(activity: Activity, color: StatusBarColor) {
        activity.window.statusBarColor = color.color
    }

    fun setLightStatusBars(window: Window, isLight: Boolean) {
        // True gives dark icons for a light bar, and false gives light icons.
        WindowCompat.getInsetsController(window, window.decorView).isAppearanceLightStatusBars = isLight
    }
}
