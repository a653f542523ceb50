package navigation

import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.navigation.NavDirections
import com.jaltevio.main.R

/** Destinations that the main activity opens directly. */
object Destinations {
    /** The single sign-on prompt for a logged-in user. */
    data class SsoValtaRexDestination(val userId: String) : NavDirections {
        override val actionId: Int = R.id.ssoValtaRexFragment
        override val arguments: Bundle get() = bundleOf("userId" to userId)
    }

    /** The notice that the account was deleted. */
    class DeletedAccount : NavDirections {
        override val actionId: Int = R.id.deletedAccountDialog
        override val arguments: Bundle get() = Bundle()
    }
}
