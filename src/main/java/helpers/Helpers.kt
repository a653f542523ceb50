/*
 * Shows the feed screens' snackbars and sets up their system bars. The snackbar helpers differ
 * only in how long the snackbar stays. configure passes the activity to
 * systembars.SystemBarsHelper. statusBarHeight reads the platform's own dimension.
 */
package helpers

import android.app.Activity
import android.content.Context
import android.view.View
import com.google.android.material.snackbar.Snackbar

/** The feed screens' snackbars. */
object SnackbarHelper {
    fun show(view: View, message: String) = Snackbar.make(view, message, Snackbar.LENGTH_SHORT).show()

    fun showMessage(view: View, message: String) = show(view, message)

    /**
     * Errors stay up longer than the short snackbars that show and showMessage give.
     */
    fun showError(view: View, message: String) = Snackbar.make(view, message, Snackbar.LENGTH_LONG).show()
}

/** The home feed's name for them. */
typealias SnackbarUtils = SnackbarHelper

/** The feed screens' system bars, themed as the activity ([systembars.SystemBarsHelper]). */
object SystemBarsHelper {
    sealed class Target {
        data class ActivityTarget(val activity: Activity) : Target()
    }

    fun configure(activity: Activity, target: Target) =
        systembars.SystemBarsHelper.setUp(activity, systembars.SystemBarsHelper.Config.ForActivity(activity))

    fun statusBarHeight(context: Context): Int {
        // Looks up the platform's status_bar_height dimension by name; getIdentifier gives 0 when
        // no such resource exists, and the height is then 0.
        val id = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (id > 0) context.resources.getDimensionPixelSize(id) else 0
    }
}
