/*
 * Returns a view model factory from the lazily supplied store owner when that owner exposes a
 * default factory, and from the fragment otherwise.
 */
package com.jaltevio.subscription.ui

import androidx.fragment.app.Fragment
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner

class ViewModelFactoryProvider(
    private val fragment: Fragment,
    private val viewModelStoreOwner: Lazy<ViewModelStoreOwner>
) : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory {
        // The owner is resolved here, at invocation time, rather than at construction.
        val owner = viewModelStoreOwner.value
        val defaultFactory = if (owner is HasDefaultViewModelProviderFactory) owner else null
        return defaultFactory?.defaultViewModelProviderFactory ?: fragment.defaultViewModelProviderFactory
    }
}
