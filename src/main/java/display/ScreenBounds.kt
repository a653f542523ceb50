package display

import android.app.Activity
import android.graphics.Rect

/** The activity's screen, in pixels. */
fun screenBounds(activity: Activity): Rect =
    activity.resources.displayMetrics.let { Rect(0, 0, it.widthPixels, it.heightPixels) }
