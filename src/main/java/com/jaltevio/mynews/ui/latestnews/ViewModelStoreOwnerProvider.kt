/*
 * Wraps a ViewModelStoreOwner producer and passes each call straight to it.
 */
package com.jaltevio.mynews.ui.latestnews

import androidx.lifecycle.ViewModelStoreOwner

class ViewModelStoreOwnerProvider(private val producer: () -> ViewModelStoreOwner) : () -> ViewModelStoreOwner by producer
