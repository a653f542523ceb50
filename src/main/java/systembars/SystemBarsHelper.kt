/*
 * Colours an activity's status and navigation bars together, and sets the shade of the status bar
 * icons. Only a Style.Solid changes anything: applyStyle, and configure, which calls it, return at
 * once for Default and ForActivity. setUp turns a Config.ForActivity into a Solid of
 * colorPrimaryDark with the activity's own night mode.
 */
package systembars

import android.app.Activity
import android.content.res.Configuration
import android.util.TypedValue
import androidx.annotation.AttrRes
import androidx.core.view.WindowCompat

/** Colours the activity's status and navigation bars. */
object SystemBarsHelper {
    sealed class Style {
        /** Both bars in the theme's colour [colorAttr]; light icons at night. */
        data class Solid(@AttrRes val colorAttr: Int, val isNightMode: Boolean) : Style()

        /** The bars as the activity's theme gives them. */
        data class Default(val activity: Activity) : Style()

        data class ForActivity(val activity: Activity) : Style()
    }

    sealed class Config {
        /** The bars as the activity's theme gives them. */
        data class ForActivity(val activity: Activity) : Config()
    }

    /**
     * uiMode is masked to its night bits before the compare, because the same int also carries the
     * UI mode type. Night "no" and "undefined" both give false.
     */
    fun isNightMode(activity: Activity): Boolean =
        activity.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK == Configuration.UI_MODE_NIGHT_YES

    fun configure(activity: Activity, style: Style) = applyStyle(activity, style)

    @Suppress("DEPRECATION")
    fun applyStyle(activity: Activity, style: Style) {
        if (style !is Style.Solid) return
        val value = TypedValue()
        // Both bars are coloured only when the theme resolves the attribute, but the icon shade
        // below is set either way.
        if (activity.theme.resolveAttribute(style.colorAttr, value, true)) {
            activity.window.statusBarColor = value.data
            activity.window.navigationBarColor = value.data
        }
        // By day the icons turn dark for a light bar, and at night they turn light.
        WindowCompat.getInsetsController(activity.window, activity.window.decorView).isAppearanceLightStatusBars = !style.isNightMode
    }

    @Suppress("DEPRECATION")
    fun setBarColor(activity: Activity, @androidx.annotation.ColorRes colorRes: Int) {
        activity.window.statusBarColor = androidx.core.content.ContextCompat.getColor(activity, colorRes)
        // Reads back the colour just set, so both bars get the same colour.
        activity.window.navigationBarColor = activity.window.statusBarColor
    }

    fun setLightStatusBars(window: android.view.Window, isLight: Boolean) {
        WindowCompat.getInsetsController(window, window.decorView).isAppearanceLightStatusBars = isLight
    }

    fun setUp(activity: Activity, config: Config) {
        // Any other Config leaves the bars untouched.
        if (config is Config.ForActivity) applyStyle(activity, Style.Solid(android.R.attr.colorPrimaryDark, isNightMode(activity)))
    }
}
