/*
 * Each destination is a NavDirections whose action id is an id in the navigation graph. Only
 * WebContent carries an argument, its content type under the key "type"; the others pass an empty
 * bundle.
 */
package destinations

import androidx.core.os.bundleOf
import androidx.navigation.NavDirections
import com.jaltevio.navigation.model.WebContentType
import com.jaltevio.premium.R

/** Destinations that the premium and subscription screens open directly. */
sealed class Destination(override val actionId: Int) : NavDirections {
    override val arguments get() = bundleOf()

    data object Account : Destination(R.id.myAccountFlow)

    data object PostSubscription : Destination(R.id.subscriptionSuccessFragment)

    data class WebContent(val type: WebContentType) : Destination(R.id.webContentFragment) {
        // The receiving screen must read the type under the same key.
        override val arguments get() = bundleOf("type" to type)
    }
}
