package com.jaltevio.main.ui.splash.initialization

import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.solrodor.news.initializer.DependencyGraph

/** The initialization step's base: its view model comes from the [DependencyGraph]. */
abstract class BaseInitializationFragment(@LayoutRes layout: Int) : Fragment(layout) {
    override val defaultViewModelProviderFactory: ViewModelProvider.Factory
        get() = DependencyGraph.init(requireContext()).viewModelFactory
}
