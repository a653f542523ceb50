/*
 * Picks the creation extras for a view model. It uses the supplied producer's result when a
 * producer exists, otherwise the owner's default extras, and otherwise CreationExtras.Empty.
 */
package com.jaltevio.subscription.ui

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras

class CreationExtrasProvider(
    private val extrasProducer: (() -> CreationExtras)?,
    private val viewModelStoreOwner: Lazy<ViewModelStoreOwner>
) : () -> CreationExtras {
    override fun invoke(): CreationExtras {
        val fromProducer = extrasProducer?.let { it() }
        if (fromProducer != null) {
            return fromProducer
        }
        // Owners that don't implement HasDefaultViewModelProviderFactory end up with the empty
        // extras.
        val owner = viewModelStoreOwner.value
        val defaultFactory = if (owner is HasDefaultViewModelProviderFactory) owner else null
        return if (defaultFactory != null) {
            defaultFactory.defaultViewModelCreationExtras
        } else CreationExtras.Empty
    }
}
