/*
 * Builds a logging-wrapped MVIKotlin store from the given executor and connects it to the
 * initialization fragment. Store states flow to the view, while view events become States through
 * StateMapper, via MappingFlow, and are fed into the store. The store lives until the ViewModel is
 * cleared.
 */
package com.jaltevio.main.ui.splash.initialization

import androidx.lifecycle.ViewModel
import com.arkivanov.essenty.lifecycle.Lifecycle
import com.jaltevio.main.ui.splash.initialization.InitializationStore.State
import com.arkivanov.mvikotlin.core.binder.BinderLifecycleMode
import com.arkivanov.mvikotlin.extensions.coroutines.bind
import com.arkivanov.mvikotlin.extensions.coroutines.events
import com.arkivanov.mvikotlin.extensions.coroutines.states
import com.arkivanov.mvikotlin.logging.store.LoggingStoreFactory
import com.arkivanov.mvikotlin.main.store.DefaultStoreFactory

class InitializationViewModel(
    initializationExecutor: InitializationExecutor,
) : ViewModel() {
    private val store = StoreFactory(
        LoggingStoreFactory(DefaultStoreFactory()),
        initializationExecutor,
    ).create()

    internal val stateMapper: (InitializationEvent) -> State = StateMapper

    fun bindState(view: InitializationFragment, lifecycle: Lifecycle) {
        // Store states go to the view, mapped view events go to the store
        bind(lifecycle, BinderLifecycleMode.CREATE_DESTROY) {
            store.states bindTo view
            MappingFlow(view.events, this@InitializationViewModel) bindTo store
        }
    }

    override fun onCleared() {
        super.onCleared()
        // Disposal happens here, not in bindState, so the store outlives each view binding.
        store.dispose()
    }
}
