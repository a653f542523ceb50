/*
 * Supplies the creation extras for building a view model: the producer's extras when a producer is
 * given and returns non-null, otherwise the store owner's default extras, otherwise empty extras.
 */
package com.jaltevio.premium.ui

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras

class CreationExtrasProvider(
    private val provider: Function0<CreationExtras?>?,
    private val lazy: Lazy<ViewModelStoreOwner>,
) : Function0<CreationExtras> {

    override fun invoke(): CreationExtras {
        val extrasProducer = provider

        if (extrasProducer != null) {
            val extras = extrasProducer()

            if (extras != null) return extras
        }

        val result = lazy.value as? HasDefaultViewModelProviderFactory

        return result?.defaultViewModelCreationExtras ?: CreationExtras.Empty
    }
}
