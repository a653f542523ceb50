package directions

import android.os.Bundle
import androidx.navigation.NavDirections
import com.jaltevio.myaccount.R

/** The profile's navigation, as Safe Args would generate it: the delete-account dialog. */
object ProfileDirections {
    class ToDeleteAccount : NavDirections {
        override val actionId: Int = R.id.actionToDeleteAccount
        override val arguments: Bundle get() = Bundle()
    }
}
