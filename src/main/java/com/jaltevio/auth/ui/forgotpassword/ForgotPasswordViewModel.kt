/*
 * Connects the forgot-password fragment to an MVIKotlin store created through a logging wrapper
 * around the default store factory. On view creation, store states flow to the fragment and
 * fragment events are mapped to store intents. Both bindings last for the CREATE_DESTROY span of
 * the given lifecycle. The store outlives the view and is disposed only when this ViewModel is
 * cleared.
 */
package com.jaltevio.auth.ui.forgotpassword

import androidx.lifecycle.ViewModel
import com.arkivanov.essenty.lifecycle.Lifecycle
import com.arkivanov.mvikotlin.core.binder.BinderLifecycleMode
import com.arkivanov.mvikotlin.extensions.coroutines.bind
import com.arkivanov.mvikotlin.extensions.coroutines.events
import com.arkivanov.mvikotlin.extensions.coroutines.states
import com.arkivanov.mvikotlin.logging.store.LoggingStoreFactory
import com.arkivanov.mvikotlin.main.store.DefaultStoreFactory
import kotlinx.coroutines.flow.map

internal class ForgotPasswordViewModel(forgotPasswordExecutor: ForgotPasswordUseCase) : ViewModel() {

    private val store = ForgotPasswordStoreFactory(
        LoggingStoreFactory(DefaultStoreFactory()),
        forgotPasswordExecutor
    ).create()

    fun onViewCreated(view: ForgotPasswordFragment, lifecycle: Lifecycle) {
        bind(lifecycle, BinderLifecycleMode.CREATE_DESTROY) {
            store.states bindTo view
            view.events.map(stateMapper) bindTo store
        }
    }

    /**
     * A submitted email becomes a reset request carrying that email. A handled navigation becomes
     * Reset, so the store returns to its initial state.
     */
    private val stateMapper: (ForgotPasswordViewEvent) -> ForgotPasswordStore.Intent = { intent ->
        when (intent) {
            is ForgotPasswordViewEvent.EmailSubmitted ->
                ForgotPasswordStore.Intent.RequestReset(intent.email)

            ForgotPasswordViewEvent.NavigationHandled ->
                ForgotPasswordStore.Intent.Reset
        }
    }

    override fun onCleared() {
        super.onCleared()
        store.dispose()
    }
}
