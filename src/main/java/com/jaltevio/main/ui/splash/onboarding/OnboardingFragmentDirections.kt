/*
 * Navigation action from the onboarding to the auth destination, carrying the SSO origin and the
 * auth entry as parcelables under the keys "ssoOrigin" and "authEntry".
 */
package com.jaltevio.main.ui.splash.onboarding

import android.os.Bundle
import androidx.navigation.NavDirections
import com.jaltevio.domain.model.auth.AuthEntry
import com.jaltevio.domain.model.auth.SsoEventOrigin
import main.R

/** The onboarding's actions in splash_nav_graph (as Safe Args writes them). */
class OnboardingFragmentDirections private constructor() {
    /**
     * As a data class, two actions with equal arguments compare equal.
     */
    private data class ActionToAuth(val eventOrigin: SsoEventOrigin, val authEntry: AuthEntry) : NavDirections {
        override val actionId: Int = R.id.actionToAuth
        override val arguments: Bundle
            get() = Bundle().apply {
                putParcelable("ssoOrigin", eventOrigin)
                putParcelable("authEntry", authEntry)
            }
    }

    companion object {
        fun actionToAuth(eventOrigin: SsoEventOrigin, authEntry: AuthEntry): NavDirections = ActionToAuth(eventOrigin, authEntry)
    }
}
