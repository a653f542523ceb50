/*
 * Supplies the CreationExtras for building a view model as a callable: an explicit producer takes
 * priority, then the lazily resolved owner's default extras, and otherwise empty extras.
 */
package com.jaltevio.podcast.ui.player.fullscreen

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras

class CreationExtrasLambda(private val producer: (() -> CreationExtras)?, private val owner: Lazy<ViewModelStoreOwner>) : Function0<CreationExtras> {
    override fun invoke(): CreationExtras {
        // A producer that returns null falls through to the owner's extras instead of returning
        // here.
        producer?.invoke()?.let { return it }
        val owner = owner.value
        return if (owner is HasDefaultViewModelProviderFactory) owner.defaultViewModelCreationExtras else CreationExtras.Empty
    }
}
