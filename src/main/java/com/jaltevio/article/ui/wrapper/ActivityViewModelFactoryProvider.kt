package com.jaltevio.article.ui.wrapper

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

/**
 *  Simply wraps call to [Fragment.requireActivity], and [Activity.getDefaultViewModelProviderFactory]
 *  for use in creating [ViewModel]s.
 */
class ActivityViewModelFactoryProvider(private val fragment: Fragment) : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory = fragment.requireActivity().defaultViewModelProviderFactory
}
