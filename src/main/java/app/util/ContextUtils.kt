/*
 * Helpers that find a view's activity and grow a view's touch area.
 */
package app.util

import android.content.res.Resources
import android.util.TypedValue
import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.graphics.Rect
import android.view.TouchDelegate
import android.view.View

object ContextUtils {

    /** Whether the resources are those of a tablet layout (the isTablet flag of the configuration). */
    @JvmStatic
    fun isTablet(resources: Resources): Boolean = resources.getBoolean(com.walesonline.R.bool.isTablet)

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

    /** The activity that the context is or wraps; null when there is none. */
    @JvmStatic
    fun findActivity(context: Context?): Activity? {
        var current = context
        while (current is ContextWrapper) {
            if (current is Activity) {
                return current
            }
            current = current.baseContext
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

    /**
     * The theme's action bar height in pixels (0 when the theme gives none).
     */
    @JvmStatic
    fun getActionBarHeight(resources: Resources, theme: Resources.Theme): Int {
        val value = TypedValue()
        return if (theme.resolveAttribute(android.R.attr.actionBarSize, value, true)) {
            TypedValue.complexToDimensionPixelSize(value.data, resources.displayMetrics)
        } else {
            0
        }
    }

    /** A copy of the bitmap with every visible pixel painted in the colour. */
    @JvmStatic
    fun tintBitmap(bitmap: android.graphics.Bitmap, color: Int): android.graphics.Bitmap {
        val tinted = android.graphics.Bitmap.createBitmap(bitmap.width, bitmap.height, android.graphics.Bitmap.Config.ARGB_8888)
        val paint = android.graphics.Paint()
        paint.colorFilter = android.graphics.PorterDuffColorFilter(color, android.graphics.PorterDuff.Mode.SRC_IN)
        android.graphics.Canvas(tinted).drawBitmap(bitmap, 0f, 0f, paint)
        return tinted
    }
}
