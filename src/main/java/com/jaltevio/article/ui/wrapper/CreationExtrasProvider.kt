/*
 * Supplies CreationExtras for creating view models. An explicit producer wins. Without one, the
 * lazily resolved owner's default extras are used if it has a default factory, otherwise
 * CreationExtras.Empty.
 */
package com.jaltevio.article.ui.wrapper

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras

/**
 *  Simply wraps call to [HasDefaultViewModelProviderFactory].getDefaultViewModelCreationExtras,
 *  or [CreationExtras.Empty]
 */
class CreationExtrasProvider(
    private val extrasProducer: (() -> CreationExtras)?,
    private val ownerLazy: Lazy<ViewModelStoreOwner>,
) : () -> CreationExtras {
    override fun invoke(): CreationExtras = extrasProducer?.invoke() ?: run {
        val owner = ownerLazy.value
        (owner as? HasDefaultViewModelProviderFactory)?.defaultViewModelCreationExtras ?: CreationExtras.Empty
    }
}
