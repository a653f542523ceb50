/*
 * Returns the ViewModelStore of the lazily resolved owner; the owner is resolved on the first
 * call.
 */
package com.jaltevio.mynews.ui.latestnews

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

class ViewModelStoreProvider(private val owner: Lazy<ViewModelStoreOwner>) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore = owner.value.viewModelStore
}
