/*
 * Calls the given owner producer anew on each invocation, without caching what it returns.
 */
package com.jaltevio.savedarticles.ui

import androidx.lifecycle.ViewModelStoreOwner

internal class OwnerProvider(
    private val ownerProducer: () -> ViewModelStoreOwner,
) : () -> ViewModelStoreOwner {
    override fun invoke(): ViewModelStoreOwner = ownerProducer()
}
