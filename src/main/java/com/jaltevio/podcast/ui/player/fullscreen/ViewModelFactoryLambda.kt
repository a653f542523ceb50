/*
 * Chooses the factory for creating a view model: the lazily resolved owner's default factory when
 * the owner offers one, otherwise the fragment's own default factory.
 */
package com.jaltevio.podcast.ui.player.fullscreen

import androidx.fragment.app.Fragment
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner

class ViewModelFactoryLambda(private val fragment: Fragment, private val owner: Lazy<ViewModelStoreOwner>) : Function0<ViewModelProvider.Factory> {
    override fun invoke(): ViewModelProvider.Factory {
        val owner = owner.value
        // Only owners that implement HasDefaultViewModelProviderFactory are asked; any other owner
        // falls back to the fragment.
        return (if (owner is HasDefaultViewModelProviderFactory) owner.defaultViewModelProviderFactory else null)
            ?: fragment.defaultViewModelProviderFactory
    }
}
