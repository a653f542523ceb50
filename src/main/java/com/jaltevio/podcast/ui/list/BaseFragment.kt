package com.jaltevio.podcast.ui.list

import android.content.Context
import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.solrodor.news.initializer.DependencyGraph

/** The podcast tab's screens' base, as an injecting build would generate it: fields and view models from the graph. */
abstract class BaseFragment(@LayoutRes layout: Int) : Fragment(layout) {
    override val defaultViewModelProviderFactory: ViewModelProvider.Factory
        get() = DependencyGraph.init(requireContext()).podcastListViewModelFactory

    override fun onAttach(context: Context) {
        super.onAttach(context)
        DependencyGraph.init(context).inject(this)
    }
}
