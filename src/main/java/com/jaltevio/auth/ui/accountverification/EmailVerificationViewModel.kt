/*
 * Builds one MVIKotlin store from the injected executor. While the given lifecycle is between
 * create and destroy, the store's states flow into the fragment and the fragment's events flow
 * back into the store.
 */
package com.jaltevio.auth.ui.accountverification

import androidx.lifecycle.ViewModel
import com.arkivanov.essenty.lifecycle.Lifecycle
import com.arkivanov.mvikotlin.core.binder.BinderLifecycleMode
import com.arkivanov.mvikotlin.extensions.coroutines.bind
import com.arkivanov.mvikotlin.extensions.coroutines.events
import com.arkivanov.mvikotlin.extensions.coroutines.states
import com.arkivanov.mvikotlin.main.store.DefaultStoreFactory

internal class EmailVerificationViewModel(
    emailVerificationExecutor: EmailVerificationExecutor
) : ViewModel() {

    /**
     * The store is built once per view model, so every bindView call reuses the same store.
     */
    private val controller = EmailVerificationStoreFactory(
        storeFactory = DefaultStoreFactory(),
        executor = emailVerificationExecutor
    ).create()

    fun bindView(renderer: EmailVerificationFragment, eventSource: Lifecycle) {

        bind(eventSource, BinderLifecycleMode.CREATE_DESTROY) {
            // Controller to View
            controller.states bindTo renderer

            // View to Controller
            renderer.events bindTo controller
        }
    }

    override fun onCleared() {
        super.onCleared()
        // Disposal happens here because the binder in bindView only stops the state and event
        // flows.
        controller.dispose()
    }
}
