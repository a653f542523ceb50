package com.jaltevio.main.ui.splash.initialization

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.jaltevio.main.R

/** The initialization step's actions in splash_nav_graph (as Safe Args writes them). */
class InitializationFragmentDirections private constructor() {
    companion object {
        fun actionInitializationToOnboarding(): NavDirections = ActionOnlyNavDirections(R.id.actionInitializationToOnboarding)
    }
}
