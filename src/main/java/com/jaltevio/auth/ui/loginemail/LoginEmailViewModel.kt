/*
 * Connects a login-by-email MVI store to its fragment. The store is built once per view model with
 * a logging store factory and is disposed when the view model is cleared. Each call to
 * onViewCreated sends store states to the view for rendering and store labels to the view's
 * handler, and feeds view events back into the store.
 */
package com.jaltevio.auth.ui.loginemail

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

internal class LoginEmailViewModel(
    loginEmailExecutor: LoginEmailExecutor
) : ViewModel() {

    private val store: LoginEmailContract =
        LoginEmailStoreFactory(LoggingStoreFactory(DefaultStoreFactory()), loginEmailExecutor).create()

    /**
     * Turns each view event into one store action, copying the Submitted fields across one to one.
     */
    private val intentMapper: (LoginEvent) -> LoginEmailContract.PlayerAction =
        { intent ->
            when (intent) {
                is LoginEvent.Submitted -> {
                    LoginEmailContract.PlayerAction.Submitted(
                        email = intent.email,
                        password = intent.password,
                        trigger = intent.trigger,
                        origin = intent.origin
                    )
                }
                is LoginEvent.Other -> LoginEmailContract.PlayerAction.Other(param = intent.value)
            }

        }

    fun onViewCreated(view: LoginEmailFragment, lifecycle: Lifecycle) {
        // Bindings start on create and stop on destroy of the given lifecycle, so a recreated view
        // is bound afresh while the store lives on.
        bind(lifecycle, BinderLifecycleMode.CREATE_DESTROY) {
            store.states bindTo view
            store.labels bindTo { view.playerEventHandler(it) }
            view.events.map { intentMapper(it) } bindTo store
        }
    }

    override fun onCleared() {
        super.onCleared()
        store.dispose()
    }

}
