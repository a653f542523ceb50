package com.jaltevio.auth.ui.forgotpassword

import android.content.Context
import android.os.Bundle
import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavArgs
import androidx.navigation.NavDirections
import com.jaltevio.auth.R
import com.solrodor.news.initializer.DependencyGraph

/** The forgotten-password screen's arguments (nested_auth_flow), as Safe Args would generate them. */
data class ForgotPasswordArgs(val email: String, val showBackArrow: Boolean) : NavArgs {
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): ForgotPasswordArgs =
            ForgotPasswordArgs(bundle.getString("email").orEmpty(), bundle.getBoolean("displayBackButton", true))
    }
}

/** The forgotten-password screen's actions (nested_auth_flow), as Safe Args would generate them. */
object ForgotPasswordDirections {
    fun actionToSuccess(): NavDirections = ActionOnlyNavDirections(R.id.actionToSuccess)

    fun actionToConfirmation(): NavDirections = ActionOnlyNavDirections(R.id.actionToConfirmation)
}

/** The screens' base, as an injecting build would generate it: the view models come from the graph. */
abstract class MviFragment(@LayoutRes layout: Int) : Fragment(layout) {
    override val defaultViewModelProviderFactory: ViewModelProvider.Factory
        get() = DependencyGraph.init(requireContext()).authViewModelFactory
}

/** A screen of the flow that takes nothing from the graph. */
abstract class BaseFragment(@LayoutRes layout: Int) : Fragment(layout)
