package com.jaltevio.edit.ui.root

import android.content.Context
import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.solrodor.news.initializer.DependencyGraph

/** The edit flow's screens' base, as an injecting build would generate it: members and view models from the graph. */
abstract class BaseFragment(@LayoutRes layout: Int) : Fragment(layout) {
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (this is EditRootFragment) DependencyGraph.init(context).inject(this)
    }

    override val defaultViewModelProviderFactory: ViewModelProvider.Factory
        get() = DependencyGraph.init(requireContext()).editViewModelFactory
}
