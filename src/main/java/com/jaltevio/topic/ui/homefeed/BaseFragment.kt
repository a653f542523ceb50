package com.jaltevio.topic.ui.homefeed

import android.content.Context
import androidx.annotation.LayoutRes
import com.solrodor.news.initializer.DependencyGraph
import flow.FlowDestinations
import flow.FlowFragment
import flow.ToFlowNavigatable

/** The home feed's base: a flow's root screen with its layout, its members from the dependency graph. */
abstract class BaseFragment(@LayoutRes layoutRes: Int) : FlowFragment(layoutRes) {
    override fun onAttach(context: Context) {
        super.onAttach(context)
        (this as? HomeFeedFragment)?.let(DependencyGraph.init(context)::inject)
    }

    fun navigate(destination: FlowDestinations) = (requireActivity() as ToFlowNavigatable).navigateToFlow(destination)
}
