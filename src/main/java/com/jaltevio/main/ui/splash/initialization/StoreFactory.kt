/*
 * Builds the InitializationStore around the given executor. It starts in Loading, the
 * SimpleBootstrapper sends one Unit action that begins the first load, and the identity reducer
 * makes each model the executor dispatches the new state.
 */
package com.jaltevio.main.ui.splash.initialization

import com.arkivanov.mvikotlin.core.store.SimpleBootstrapper
import com.arkivanov.mvikotlin.core.store.Store
import com.arkivanov.mvikotlin.core.store.StoreFactory as MviStoreFactory

/** Creates the [InitializationStore]: it starts loading when created. */
class StoreFactory(private val storeFactory: MviStoreFactory, private val executor: InitializationExecutor) {
    /**
     * The cast widens the initial state to Model, so create infers Model rather than Loading as
     * the store's state type.
     */
    fun create(): InitializationStore =
        object : InitializationStore,
            Store<InitializationStore.State, InitializationView.Model, Nothing> by storeFactory.create(
                name = "InitializationStore",
                initialState = InitializationView.Model.Loading as InitializationView.Model,
                bootstrapper = SimpleBootstrapper(Unit),
                executorFactory = { executor },
                reducer = { it },
            ) {}
}
