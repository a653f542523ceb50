/*
 * Calls the wrapped producer on every invocation and returns whichever view model store owner it
 * yields.
 */
package com.jaltevio.subscription.ui

import androidx.lifecycle.ViewModelStoreOwner

class StoreOwnerFallbackProvider(private val storeOwnerProducer: () -> ViewModelStoreOwner) : () -> ViewModelStoreOwner {
    override fun invoke(): ViewModelStoreOwner {
        return storeOwnerProducer()
    }
}
