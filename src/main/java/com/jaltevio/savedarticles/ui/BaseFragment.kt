package com.jaltevio.savedarticles.ui

import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.solrodor.news.initializer.DependencyGraph
import flow.FlowDestinations
import flow.ToFlowNavigatable

/** The saved articles' base, as an injecting build would generate it: view models from the graph, flows opened by the activity. */
abstract class BaseFragment(@LayoutRes layout: Int) : Fragment(layout) {
    override val defaultViewModelProviderFactory: ViewModelProvider.Factory
        get() = DependencyGraph.init(requireContext()).savedArticlesViewModelFactory

    fun navigateTo(destination: FlowDestinations) = (requireActivity() as ToFlowNavigatable).navigateToFlow(destination)
}
