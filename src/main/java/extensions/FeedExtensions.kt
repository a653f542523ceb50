package extensions

import android.app.Activity
import androidx.fragment.app.Fragment

/** The activity is gone or going: none, finishing or destroyed. */
val Activity?.isActivityGone: Boolean get() = this == null || isFinishingOrDestroyed()

val Activity?.isActivityDestroyed: Boolean get() = isActivityGone

/** A list position that was found (not RecyclerView.NO_POSITION). */
val Int?.isPresent: Boolean get() = this != null && this >= 0

fun Fragment.isViewAvailable(): Boolean = view != null

/** The colour [ratio] of the way from [from] to [to]. */
fun blend(from: Int, to: Int, ratio: Float): Int = androidx.core.graphics.ColorUtils.blendARGB(from, to, ratio.coerceIn(0f, 1f))
