/*
 * Chooses the ViewModelProvider.Factory: the owner's default factory when the owner offers one,
 * otherwise the fragment's own default factory.
 */
package com.jaltevio.article.ui.detail

import androidx.fragment.app.Fragment
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner

class ViewModelFactoryProvider(
    private val fragment: Fragment,
    private val ownerLazy: Lazy<ViewModelStoreOwner>,
) : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory {
        // First: the owner's own default factory.
        val hasDefaultVmf = ownerLazy.value as? HasDefaultViewModelProviderFactory
        // Reading ownerLazy resolves the owner on first use; an owner without
        // HasDefaultViewModelProviderFactory falls through to the fragment.
        hasDefaultVmf?.defaultViewModelProviderFactory?.let { return it }

        // Otherwise: the fragment's default factory.
        return fragment.defaultViewModelProviderFactory
    }
}
