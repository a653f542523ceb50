package com.jaltevio.auth.ui.loginemail

import android.content.Context
import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.solrodor.news.initializer.DependencyGraph

/** The log-in screen's base, as an injecting build would generate it: members and view models come from the graph. */
abstract class BaseLoginEmailFragment(@LayoutRes layout: Int) : Fragment(layout) {
    override fun onAttach(context: Context) {
        DependencyGraph.init(context).inject(this as LoginEmailFragment)
        super.onAttach(context)
    }

    override val defaultViewModelProviderFactory: ViewModelProvider.Factory
        get() = DependencyGraph.init(requireContext()).authViewModelFactory
}
