/*
 * Owns a store built by DeleteAccountStoreFactory, wrapped in logging and given the injected
 * executor, and connects it to DeleteAccountDialogFragment. bindView sends store states to render
 * and store labels to handleSideEffect. View events are mapped to store effects and fed back into
 * the store. The store outlives each view binding and is disposed only in onCleared.
 */
package com.jaltevio.auth.ui.deleteaccount

import androidx.lifecycle.ViewModel
import com.arkivanov.essenty.lifecycle.Lifecycle
import com.arkivanov.mvikotlin.core.binder.BinderLifecycleMode
import com.arkivanov.mvikotlin.extensions.coroutines.bind
import com.arkivanov.mvikotlin.extensions.coroutines.events
import com.arkivanov.mvikotlin.extensions.coroutines.labels
import com.arkivanov.mvikotlin.extensions.coroutines.states
import com.arkivanov.mvikotlin.logging.store.LoggingStoreFactory
import com.arkivanov.mvikotlin.main.store.DefaultStoreFactory
import kotlinx.coroutines.flow.map

class DeleteAccountViewModel(
    private val deleteAccountExecutor: DeleteAccountExecutor,
) : ViewModel() {
    private val store =
        DeleteAccountStoreFactory(
            storeFactory = LoggingStoreFactory(DefaultStoreFactory()),
            deleteAccountExecutor = deleteAccountExecutor,
        ).create()

    /**
     * A Dismiss event becomes Effect.Dismiss, and a Confirm event carries its userInfo into
     * Effect.Delete.
     */
    private val effectMapper: (DeleteAccountEvent) -> DeleteAccountContract.Effect = { event ->
        when (event) {
            is DeleteAccountEvent.Dismiss -> DeleteAccountContract.Effect.Dismiss
            is DeleteAccountEvent.Confirm -> DeleteAccountContract.Effect.Delete(userInfo = event.userInfo)
        }
    }

    fun bindView(
        view: DeleteAccountDialogFragment,
        lifecycle: Lifecycle,
    ) {
        // CREATE_DESTROY starts these bindings when the given lifecycle is created and stops them
        // when it is destroyed, so each new fragment view binds afresh to the same store.
        bind(lifecycle, BinderLifecycleMode.CREATE_DESTROY) {
            store.states bindTo view
            store.labels bindTo { view.handleSideEffect(it) }
            view.events.map { effectMapper(it) } bindTo store
        }
    }

    override fun onCleared() {
        super.onCleared()
        // The store is disposed here rather than in bindView, so its state survives when the view
        // is recreated.
        store.dispose()
    }
}
