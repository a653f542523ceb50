/*
 * Builds a profile store through KeepScreenOnHandler over a logging store factory, wires it to a
 * ProfileFragment for the span of a given lifecycle, and disposes it when the view model is
 * cleared.
 */
package com.jaltevio.myaccount.ui.profile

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

class ProfileViewModel(profileExecutor: ProfileExecutor) : ViewModel() {

    private val store: ProfileStore = LoggingStoreFactory(DefaultStoreFactory())
        .let { factory ->
            KeepScreenOnHandler(factory, profileExecutor).create()
        }

    private val stateMapper: (Event) -> ProfileStore.State = StateMapper

    fun bind(view: ProfileFragment, lifecycle: Lifecycle) {
        // CREATE_DESTROY starts these bindings when the lifecycle is created and stops them when
        // it is destroyed.
        bind(lifecycle, BinderLifecycleMode.CREATE_DESTROY) {
            store.states bindTo view
            store.labels bindTo { view.handleSideEffect(it) }
            // View events pass through StateMapper before reaching the store; for example
            // NavigationClicked becomes State.Closed.
            view.events.map { stateMapper(it) } bindTo store
        }
    }

    override fun onCleared() {
        super.onCleared()
        // The store lives as long as the view model, so it is disposed only here and not when a
        // bound lifecycle ends.
        store.dispose()
    }
}
