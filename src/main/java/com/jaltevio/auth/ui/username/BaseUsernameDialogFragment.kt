package com.jaltevio.auth.ui.username

import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider
import com.solrodor.news.initializer.DependencyGraph

/** The username dialog's base, as an injecting build would generate it: its view model comes from the graph. */
abstract class BaseUsernameDialogFragment : DialogFragment() {
    override val defaultViewModelProviderFactory: ViewModelProvider.Factory
        get() = DependencyGraph.init(requireContext()).authViewModelFactory
}
