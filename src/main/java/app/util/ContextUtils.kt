/*
 * Helpers that find a view's activity and grow a view's touch area.
 */
package app.util

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.graphics.Rect
import android.view.TouchDelegate
import android.view.View

object ContextUtils {

    /** The activity that the view's context belongs to, unwrapping context wrappers; null when there is none. */
    @JvmStatic
    fun getActivity(view: View): Activity? {
        var context: Context? = view.context
        while (context is ContextWrapper) {
            if (context is Activity) {
                return context
            }
            context = context.baseContext
        }
        return null
    }

    /** A delegate that gives the view its laid-out hit area grown by the insets on each side. */
    @JvmStatic
    fun createTouchDelegate(view: View, insets: Rect): TouchDelegate {
        val area = Rect()
        view.getHitRect(area)
        area.left -= insets.left
        area.top -= insets.top
        area.right += insets.right
        area.bottom += insets.bottom
        return TouchDelegate(area, view)
    }
}
