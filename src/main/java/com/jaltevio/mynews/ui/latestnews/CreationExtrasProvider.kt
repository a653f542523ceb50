/*
 * Supplies CreationExtras from the caller's producer when one is given, and otherwise from the
 * owner's defaults.
 */
package com.jaltevio.mynews.ui.latestnews

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras

class CreationExtrasProvider(private val producer: (() -> CreationExtras)?, private val owner: Lazy<ViewModelStoreOwner>) : () -> CreationExtras {
    override fun invoke(): CreationExtras {
        // This returns early only when a producer is set, because the producer's result is
        // non-null.
        producer?.invoke()?.let { return it }
        // The lazy owner is resolved on the first call, not at construction; an owner without a
        // default factory yields CreationExtras.Empty.
        return when (val owner = owner.value) {
            is HasDefaultViewModelProviderFactory -> owner.defaultViewModelCreationExtras
            else -> CreationExtras.Empty
        }
    }
}
