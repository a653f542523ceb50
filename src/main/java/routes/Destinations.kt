package routes

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.jaltevio.subscription.R

/** Destinations that the soft nag opens. */
object Destinations {
    /** The subscription offer (on its premium page). */
    val SUBSCRIPTION: NavDirections = ActionOnlyNavDirections(R.id.subscriptionFlow)
}
