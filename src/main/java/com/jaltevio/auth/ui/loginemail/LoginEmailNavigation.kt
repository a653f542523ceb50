package com.jaltevio.auth.ui.loginemail

import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.navigation.NavArgs
import androidx.navigation.NavDirections
import com.jaltevio.auth.R
import com.jaltevio.domain.model.auth.SsoEventOrigin

/** The log-in screen's arguments (nested_auth_flow), as Safe Args would generate them. */
data class LoginEmailFragmentArgs(val showBackArrow: Boolean, val origin: SsoEventOrigin) : NavArgs {
    companion object {
        @JvmStatic
        @Suppress("DEPRECATION")
        fun fromBundle(bundle: Bundle): LoginEmailFragmentArgs = LoginEmailFragmentArgs(
            bundle.getBoolean("displayBackButton", true),
            bundle.getParcelable("ssoOrigin") ?: SsoEventOrigin.NotSet.instance,
        )
    }
}

/** The log-in screen's actions (nested_auth_flow), as Safe Args would generate them. */
object LoginEmailFragmentDirections {
    fun actionPasswordReset(email: String, showBackArrow: Boolean): NavDirections = object : NavDirections {
        override val actionId: Int = R.id.actionPasswordReset
        override val arguments: Bundle = bundleOf("email" to email, "displayBackButton" to showBackArrow)
    }
}
