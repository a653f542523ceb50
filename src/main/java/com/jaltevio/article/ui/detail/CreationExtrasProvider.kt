/*
 * Picks the CreationExtras for a ViewModel request: the explicit producer's result if one was
 * given, else the owner's default extras, else Empty.
 */
package com.jaltevio.article.ui.detail

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras

class CreationExtrasProvider(
    private val extrasProducer: (() -> CreationExtras)?,
    private val ownerLazy: Lazy<ViewModelStoreOwner>,
) : () -> CreationExtras {
    override fun invoke(): CreationExtras {
        // Explicit provider takes priority.
        extrasProducer?.invoke()?.let { return it }

        // The owner is resolved only on this fallback path, and owners without a default factory
        // yield Empty.
        val hasDefaultVmf = ownerLazy.value as? HasDefaultViewModelProviderFactory

        // Otherwise use the owner's built-in extras
        return hasDefaultVmf?.defaultViewModelCreationExtras ?: CreationExtras.Empty
    }
}
