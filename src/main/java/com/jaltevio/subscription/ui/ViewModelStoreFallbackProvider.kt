/*
 * Returns the view model store of the lazily supplied owner, and resolves that owner only when
 * invoked.
 */
package com.jaltevio.subscription.ui

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

class ViewModelStoreFallbackProvider(private val viewModelStoreOwnerLazy: Lazy<ViewModelStoreOwner>) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore {
        return viewModelStoreOwnerLazy.value.viewModelStore
    }
}
