/*
 * Base for onboarding step fragments: an OnboardingFragment gets its members from the
 * DependencyGraph on attach, and view model lookups that use the default factory get the graph's
 * factory.
 */
package com.jaltevio.main.ui.splash.onboarding

import android.content.Context
import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.solrodor.news.initializer.DependencyGraph

/** The onboarding step's base: its members and view model come from the [DependencyGraph]. */
abstract class ScreenFragment(@LayoutRes layout: Int) : Fragment(layout) {
    override fun onAttach(context: Context) {
        // Injection runs before super.onAttach, and subclasses other than OnboardingFragment are
        // not injected.
        if (this is OnboardingFragment) DependencyGraph.init(context).inject(this)
        super.onAttach(context)
    }

    override val defaultViewModelProviderFactory: ViewModelProvider.Factory
        get() = DependencyGraph.init(requireContext()).viewModelFactory
}
