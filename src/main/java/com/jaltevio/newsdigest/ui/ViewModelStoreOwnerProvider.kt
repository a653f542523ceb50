/*
 * Casts the wrapped provider's result to a store owner; null or other types throw.
 */
package com.jaltevio.newsdigest.ui

import androidx.lifecycle.ViewModelStoreOwner

class ViewModelStoreOwnerProvider(private val provider: () -> Any?) :
    () -> ViewModelStoreOwner {
    override fun invoke(): ViewModelStoreOwner = provider() as ViewModelStoreOwner
}
