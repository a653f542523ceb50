/*
 * Wraps an owner-producing function, calling it afresh on each invocation without caching.
 */
package com.jaltevio.myaccount.ui.myaccount

import androidx.lifecycle.ViewModelStoreOwner

class ViewModelStoreOwnerProvider(
    private val ownerProvider: () -> ViewModelStoreOwner
) : () -> ViewModelStoreOwner {

    override fun invoke(): ViewModelStoreOwner = ownerProvider()
}
