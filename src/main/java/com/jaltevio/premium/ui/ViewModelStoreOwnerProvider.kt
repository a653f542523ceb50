/*
 * Forwards each call to the wrapped function and returns its store owner unchanged.
 */
package com.jaltevio.premium.ui

import androidx.lifecycle.ViewModelStoreOwner

class ViewModelStoreOwnerProvider(
    private val provider: Function0<ViewModelStoreOwner>
) : Function0<ViewModelStoreOwner> {

    override fun invoke() = provider()
}
