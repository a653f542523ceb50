package com.jaltevio.article.ui.wrapper

import androidx.lifecycle.ViewModelStoreOwner

/**
 *  Simply re-provides the result of a call which returns a [ViewModelStoreOwner]
 *  for use in creating [ViewModel]s.
 */
class StoreOwnerProvider(private val provider: () -> ViewModelStoreOwner) : () -> ViewModelStoreOwner {
    override fun invoke() = provider.invoke()
}
