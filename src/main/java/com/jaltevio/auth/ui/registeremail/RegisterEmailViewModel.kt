package com.jaltevio.auth.ui.registeremail

import androidx.lifecycle.ViewModel
import com.arkivanov.essenty.lifecycle.Lifecycle
import com.arkivanov.mvikotlin.core.binder.BinderLifecycleMode
import com.arkivanov.mvikotlin.extensions.coroutines.bind
import com.arkivanov.mvikotlin.extensions.coroutines.events
import com.arkivanov.mvikotlin.extensions.coroutines.labels
import com.arkivanov.mvikotlin.extensions.coroutines.states
import kotlinx.coroutines.flow.map

/**
 * Middle layer between [RegisterEmailStore] and [RegisterEmailFragment]: it binds the store's states and labels
 * to the view, and the view's events, mapped to intents, to the store.
 *
 * @param registerEmailExecutor executor responsible to cope with side effects of the registration process.
 */
class RegisterEmailViewModel(
    registerEmailExecutor: RegisterEmailExecutor
) : ViewModel() {

    private val store = RegisterEmailStoreFactory(s0.d_2(t0.b_2()), registerEmailExecutor)
        .build()
    private val intentMapper: RegisterEmailEvent.() -> RegisterEmailStore.Intent = {
        when (this) {
            RegisterEmailEvent.Dismiss -> RegisterEmailStore.Intent.None
            is RegisterEmailEvent.ShowEmailError ->
                RegisterEmailStore.Intent.Email(value)
            is RegisterEmailEvent.ShowPasswordError ->
                RegisterEmailStore.Intent.Password(value)
            is RegisterEmailEvent.ShowNetworkError ->
                RegisterEmailStore.Intent.Network(value)
            is RegisterEmailEvent.ShowUnknownError ->
                RegisterEmailStore.Intent.Unknown(value)
            is RegisterEmailEvent.Finish -> RegisterEmailStore.Intent.Done(value)
        }
    }

    fun bindView(view: RegisterEmailFragment, lifecycle: Lifecycle) {
        bind(lifecycle, BinderLifecycleMode.CREATE_DESTROY) {
            store.states bindTo view
            store.labels bindTo { view.handleLabel(it) }
            view.events.map { intentMapper(it) } bindTo store
        }
    }

    override fun onCleared() {
        super.onCleared()
        store.dispose()
    }
}
