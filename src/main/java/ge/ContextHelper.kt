package ge

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper

/** Finds the activity behind a view's context. */
object ContextHelper {
    fun getActivity(context: Context): Activity? = when (context) {
        is Activity -> context
        is ContextWrapper -> getActivity(context.baseContext)
        else -> null
    }
}
