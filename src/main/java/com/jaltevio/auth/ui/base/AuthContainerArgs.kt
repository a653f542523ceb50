package com.jaltevio.auth.ui.base

import android.os.Bundle
import androidx.navigation.NavArgs
import com.jaltevio.domain.model.auth.AuthEntry
import com.jaltevio.domain.model.auth.SsoEventOrigin

/** The sign-in sheet's arguments (its destination's ssoOrigin and authEntry), as Safe Args would generate them. */
data class AuthContainerArgs(val ssoOrigin: SsoEventOrigin, val authEntry: AuthEntry) : NavArgs {
    companion object {
        @JvmStatic
        @Suppress("DEPRECATION")
        fun fromBundle(bundle: Bundle): AuthContainerArgs = AuthContainerArgs(
            bundle.getParcelable("ssoOrigin") ?: SsoEventOrigin.NotSet.instance,
            bundle.getParcelable("authEntry") ?: AuthEntry.Default,
        )
    }
}
