package destinations

import androidx.navigation.NavController
import androidx.navigation.NavOptions
import com.jaltevio.main.R

/** A place in the main graph that a screen goes back to, clearing what is above it. */
sealed class NavDestination(val destinationId: Int) {
    /** Back to the screen under the current one (after a sign-in the comments started). */
    class ResetDestination : NavDestination(0)
}

object NavigationDestinations {
    /** The main graph's start: the first flow of the bottom navigation. */
    class Start : NavDestination(R.id.homeFeedFlow)
}

fun NavController.navigateTo(destination: NavDestination) {
    if (destination.destinationId == 0) popBackStack()
    else navigate(destination.destinationId, null, NavOptions.Builder().setPopUpTo(destination.destinationId, true).build())
}

/** Navigates with the pages sliding in from the side. */
fun NavController.navigateWithSlideAnimation(directions: androidx.navigation.NavDirections) = navigate(
    directions,
    NavOptions.Builder().setEnterAnim(android.R.anim.slide_in_left).setExitAnim(android.R.anim.slide_out_right).build(),
)
