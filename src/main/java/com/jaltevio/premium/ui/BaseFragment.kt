package com.jaltevio.premium.ui

import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.NavDirections
import androidx.navigation.fragment.findNavController
import com.solrodor.news.initializer.DependencyGraph
import flow.FlowDestinations
import flow.ToFlowNavigatable
import flow.navigateSafely

/** The premium tab's base, as an injecting build would generate it: view models from the graph, navigation by directions or flows. */
abstract class BaseFragment(@LayoutRes layout: Int) : Fragment(layout) {
    override val defaultViewModelProviderFactory: ViewModelProvider.Factory
        get() = DependencyGraph.init(requireContext()).premiumViewModelFactory

    fun navigateTo(directions: NavDirections) {
        findNavController().navigateSafely(directions)
    }

    fun handleNavigation(destination: FlowDestinations) {
        (requireActivity() as ToFlowNavigatable).navigateToFlow(destination)
    }
}

/** The premium tab's navigation actions (as Safe Args generates them from the graph). */
object PremiumFragmentDirections {
    fun actionToSubscribe(): NavDirections = androidx.navigation.ActionOnlyNavDirections(com.jaltevio.premium.R.id.actionToSubscribe)

    fun actionToLogin(): NavDirections = androidx.navigation.ActionOnlyNavDirections(com.jaltevio.premium.R.id.actionToLogin)
}
