package extensions

import android.view.View
import androidx.fragment.app.Fragment

/** Whether the fragment has left its activity (or is leaving it), so its views must not be touched. */
fun Fragment.isFragmentDetached(): Boolean = !isAdded || isDetached || isRemoving || activity == null || view == null

/** Runs [action] on the view's thread after [delayMillis], unless the view has left its window by then. */
fun View.runDelayed(delayMillis: Long, action: () -> Unit) {
    postDelayed({ if (isAttachedToWindow) action() }, delayMillis)
}
