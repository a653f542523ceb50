package nav

import androidx.navigation.NavController
import androidx.navigation.NavDirections
import flow.navigateSafely

/** Navigates unless the current destination has no such action (then logs it). */
fun NavController.safeNavigate(directions: NavDirections) = navigateSafely(directions)
