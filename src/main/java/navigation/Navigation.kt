package navigation

import android.os.SystemClock
import androidx.navigation.NavController
import androidx.navigation.NavDirections
import flow.navigateSafely
import java.util.WeakHashMap

private val lastNavigation = WeakHashMap<NavController, Long>()

/** Navigates unless this controller navigated less than half a second ago (a double tap opens one screen). */
fun NavController.doSafeNavigateWithDefaultThrottle(directions: NavDirections) {
    val now = SystemClock.elapsedRealtime()
    val last = lastNavigation[this]
    if (last != null && now - last < 500) return
    lastNavigation[this] = now
    navigateSafely(directions)
}
