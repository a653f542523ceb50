package wc

import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.navigation.NavDirections
import com.jaltevio.auth.R
import com.jaltevio.navigation.model.WebContentType

/** Where the sign-in screens send the reader outside the sheet: the web-content screen with a page. */
sealed class ContentDestination : NavDirections {
    class Web(type: WebContentType) : ContentDestination() {
        override val actionId: Int = R.id.webContentFragment
        override val arguments: Bundle = bundleOf("type" to type)
    }
}
