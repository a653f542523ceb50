package com.jaltevio.topic.ui.single

import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.solrodor.news.initializer.DependencyGraph

/** The topic page's base: its layout, and its view models from the [DependencyGraph]. */
abstract class LayoutFragment(@LayoutRes layoutRes: Int) : Fragment(layoutRes) {
    /** Whether the page is laid out for a phone (not a tablet). */
    abstract fun usesPhoneLayout(): Boolean

    override val defaultViewModelProviderFactory: ViewModelProvider.Factory
        get() = DependencyGraph.init(requireContext()).feedViewModelFactory
}
