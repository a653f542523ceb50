/*
 * Supplies creation extras from the given provider, else the owner's defaults, else empty extras.
 */
package com.jaltevio.myaccount.ui.myaccount

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras

class OwnerCreationExtrasProvider(
    private val extrasProvider: (() -> CreationExtras)?,
    private val owner: Lazy<ViewModelStoreOwner>
) : () -> CreationExtras {

    /**
     * Reading owner.value resolves the lazy owner; owners without defaults yield Empty.
     */
    override fun invoke(): CreationExtras = extrasProvider?.invoke()
        ?: (owner.value as? HasDefaultViewModelProviderFactory)?.defaultViewModelCreationExtras
        ?: CreationExtras.Empty
}
