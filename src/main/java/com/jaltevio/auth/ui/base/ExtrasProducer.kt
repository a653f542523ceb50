/*
 * Supplies CreationExtras for a ViewModel request: extras from the caller's producer when it
 * exists and returns them, else the owner's default extras, or Empty when the owner offers no
 * defaults.
 */
package com.jaltevio.auth.ui.base

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras

class ExtrasProducer(
    private val extrasProducer: (() -> CreationExtras)?,
    private val owner: Lazy<ViewModelStoreOwner>
) : () -> CreationExtras {

    override fun invoke(): CreationExtras {
        val extras = extrasProducer?.let { it() }
        // The lazy owner is resolved only on this fallback path.
        return extras ?: (this.owner.value
            .let { if (it is HasDefaultViewModelProviderFactory) it.defaultViewModelCreationExtras else CreationExtras.Empty })
    }
}
