/*
 * Returns the owner's ViewModelStore. The Lazy owner is resolved on the first invocation, not at
 * construction.
 */
package com.jaltevio.article.ui.wrapper

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

/**
 *  Simply wraps call to [ViewModelStoreOwner.getViewModelStore].
 */
class ViewModelStoreProvider(private val ownerLazy: Lazy<ViewModelStoreOwner>) : () -> ViewModelStore {
    override fun invoke() = ownerLazy.value.viewModelStore
}
