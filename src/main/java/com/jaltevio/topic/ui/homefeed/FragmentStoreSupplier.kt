/*
 * Supplies the ViewModelStore of a lazily resolved owner, resolving the owner on the first call
 * rather than at construction.
 */
package com.jaltevio.topic.ui.homefeed

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

class FragmentStoreSupplier(
  private val owner: Lazy<ViewModelStoreOwner>,
) : () -> ViewModelStore {
  override fun invoke(): ViewModelStore = owner.value.viewModelStore
}
