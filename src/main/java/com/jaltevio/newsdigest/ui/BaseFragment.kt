package com.jaltevio.newsdigest.ui

import android.content.Context
import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import auth.AuthCallback
import com.solrodor.news.initializer.DependencyGraph

/**
 * The news digest's base, as an injecting build would generate it: members and view model from the graph, and the
 * sign-in and back callbacks that the screen registers.
 */
abstract class BaseFragment(@LayoutRes layout: Int) : Fragment(layout) {
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (this is NewsDigestFragment) DependencyGraph.init(context).inject(this)
    }

    override val defaultViewModelProviderFactory: ViewModelProvider.Factory
        get() = DependencyGraph.init(requireContext()).newsDigestViewModelFactory

    abstract fun registerAuthCallback(fragment: Fragment?, lifecycle: Lifecycle, callback: AuthCallback)

    abstract fun registerBackCallback(fragmentActivity: FragmentActivity?, lifecycle: Lifecycle, onBackPressed: () -> Unit)
}
