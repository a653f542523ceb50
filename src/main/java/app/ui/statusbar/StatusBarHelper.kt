/*
 * Finds the status bar height in pixels. From API 21 it defers to GetStatusBarHeightLollipop.
 * Below that, it reads the platform dimension synchronously and wraps the value in a Single.
 */
package app.ui.statusbar

import android.content.res.Resources
import android.os.Build
import android.view.View
import app.util.CommonUtils
import io.reactivex.Single

object StatusBarHelper {

    @JvmStatic
    fun getStatusBarHeight(view: View): Single<Int> =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            GetStatusBarHeightLollipop.getStatusBarHeight(view)
        } else {
            Single.just(statusBarHeightFromResource(view.resources))
        }

    private fun statusBarHeightFromResource(resources: Resources): Int {
        // getIdentifier returns 0 when the system dimen is absent, which sends the lookup to the
        // dp fallback: 24 dp from API 23, and 25 dp before that.
        val resourceId = resources.getIdentifier("status_bar_height", "dimen", "android")
        return when (resourceId > 0) {
            true -> resources.getDimensionPixelSize(resourceId)
            else -> calculateDefaultStatusBarHeight()
        }
    }

    private fun calculateDefaultStatusBarHeight(): Int =
            CommonUtils.dpToPx(if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) 24 else 25).toInt()

    @JvmStatic
    fun statusBarHeightFrom(resources: Resources) = statusBarHeightFromResource(resources)
}
