/*
 * Supplies a ViewModelStoreOwner by calling the wrapped producer each time, with no caching.
 */
package com.jaltevio.topic.ui.homefeed

import androidx.lifecycle.ViewModelStoreOwner

class OwnerSupplier(
  private val ownerProducer: () -> ViewModelStoreOwner,
) : () -> ViewModelStoreOwner {
  override fun invoke(): ViewModelStoreOwner = ownerProducer()
}
