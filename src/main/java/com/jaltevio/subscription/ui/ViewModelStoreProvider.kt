/*
 * Reads the owner through its Lazy on each invocation and hands back that owner's view model
 * store.
 */
package com.jaltevio.subscription.ui

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

class ViewModelStoreProvider(private val viewModelStoreOwner: Lazy<ViewModelStoreOwner>) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore {
        return viewModelStoreOwner.value.viewModelStore
    }
}
