/*
 * Returns the hosting activity's ViewModelStore, so ViewModels are scoped to the activity, not the
 * fragment.
 */
package com.jaltevio.mynews.ui.latestnews

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore

class ActivityViewModelStoreProvider(private val fragment: Fragment) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore = fragment.requireActivity().viewModelStore
}
