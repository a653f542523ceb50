package com.jaltevio.myaccount.ui.myaccount

import android.content.Context
import androidx.annotation.LayoutRes
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.NavDirections
import androidx.navigation.fragment.findNavController
import com.jaltevio.myaccount.R
import com.jaltevio.navigation.model.WebContentType
import com.solrodor.news.initializer.DependencyGraph
import flow.FlowDestinations
import flow.ToFlowNavigatable
import flow.navigateSafely

/**
 * The account screen's base, as an injecting build would generate it: members and view models come from the graph;
 * flows open through the main activity, the account's own screens through its navigation graph.
 */
abstract class BaseMyAccountFragment(@LayoutRes layout: Int) : Fragment(layout) {
    override fun onAttach(context: Context) {
        DependencyGraph.init(context).inject(this as MyAccountFragment)
        super.onAttach(context)
    }

    override val defaultViewModelProviderFactory: ViewModelProvider.Factory
        get() = DependencyGraph.init(requireContext()).myAccountViewModelFactory

    fun navigateToFlow(flow: FlowDestinations) = (requireActivity() as ToFlowNavigatable).navigateToFlow(flow)

    fun navigate(directions: NavDirections) = findNavController().navigateSafely(directions)

    fun navigateToDestination(directions: NavDirections) = navigate(directions)
}

/** The account screen's links: the feedback screen, the web-content screen with the page asked for, the developer options. */
object ContentRouter {
    fun help(): NavDirections = webContent(WebContentType.HELP)

    fun about(): NavDirections = webContent(WebContentType.ABOUT)

    fun contact(): NavDirections = Directions(R.id.actionToFeedback)

    fun developerOptions(): NavDirections = Directions(R.id.actionToDeveloperOptions)

    fun webContent(type: WebContentType): NavDirections = Directions(R.id.actionToWebContent, bundleOf("type" to type))

    private class Directions(override val actionId: Int, override val arguments: android.os.Bundle = bundleOf()) : NavDirections
}
