/*
 * Chooses the ViewModelProvider.Factory for a ViewModel request: the owner's default factory when
 * the owner has one, otherwise the fragment's own default factory.
 */
package com.jaltevio.auth.ui.base

import androidx.fragment.app.Fragment
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner

class ViewModelFactoryProducer(
    private val fragment: Fragment,
    private val owner: Lazy<ViewModelStoreOwner>
) : () -> ViewModelProvider.Factory {

    override fun invoke(): ViewModelProvider.Factory {
        // Reading owner.value resolves the lazy owner at call time, not at construction.
        return this.owner.value
            .let { if (it is HasDefaultViewModelProviderFactory) it.defaultViewModelProviderFactory else null }
            ?: this.fragment.defaultViewModelProviderFactory
    }
}
