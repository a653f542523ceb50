package navutils

import androidx.navigation.NavController
import androidx.navigation.NavDirections
import flow.navigateSafely

/** Navigates to [directions] (logs where the graph has no such destination). */
fun NavController.navigateTo(directions: NavDirections) {
    navigateSafely(directions)
}

/** Opens a top-level destination: back to the graph's start, then to [directions]. */
fun NavController.navigateTopLevel(directions: NavDirections) {
    popBackStack(graph.startDestinationId, false)
    navigateSafely(directions)
}
