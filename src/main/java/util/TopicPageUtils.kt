package util

import android.app.Activity
import android.content.res.Resources
import android.view.View
import androidx.appcompat.widget.TooltipCompat

object DeviceUtils {
    fun isTablet(resources: Resources): Boolean = resources.getBoolean(com.walesonline.R.bool.is_tablet)
}

/** The topic page's names for the feed screens' helpers. */
typealias SnackbarHelper = helpers.SnackbarHelper

/** The topic page's system bars, themed as the activity. */
object SystemBarsHelper {
    sealed class Appearance {
        data class Themed(val activity: Activity) : Appearance()
    }

    fun configure(activity: Activity, appearance: Appearance) =
        helpers.SystemBarsHelper.configure(activity, helpers.SystemBarsHelper.Target.ActivityTarget(activity))
}

/** Shows a view's tooltip (its content description). */
object TooltipHelper {
    fun show(activity: Activity, view: View): Boolean {
        TooltipCompat.setTooltipText(view, view.contentDescription)
        return view.performLongClick()
    }
}
