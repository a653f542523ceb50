package com.jaltevio.article.ui.wrapper

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore

/**
 *  Simply wraps call to [Fragment.requireActivity], and [Activity.getViewModelStore] required for creating [ViewModel]s.
 */
class ActivityViewModelStoreProvider(private val fragment: Fragment) : () -> ViewModelStore {
    override fun invoke() = fragment.requireActivity().viewModelStore
}
