/*
 * Holds an MVIKotlin store, built from the given executor, for the ViewModel's whole lifetime, so
 * it outlives recreated fragments. bindView wires store states and labels into the fragment and
 * fragment events back into the store; onCleared disposes the store.
 */
package com.jaltevio.auth.ui.base

import androidx.lifecycle.ViewModel
import com.arkivanov.essenty.lifecycle.Lifecycle
import com.arkivanov.mvikotlin.core.binder.Binder
import com.arkivanov.mvikotlin.core.binder.BinderLifecycleMode
import com.arkivanov.mvikotlin.extensions.coroutines.bind
import com.arkivanov.mvikotlin.extensions.coroutines.events
import com.arkivanov.mvikotlin.extensions.coroutines.labels
import com.arkivanov.mvikotlin.extensions.coroutines.states
import com.arkivanov.mvikotlin.main.store.DefaultStoreFactory

class AuthEntryViewModel(
    authEntryExecutor: AuthEntryExecutor
) : ViewModel() {

    private val store = StoreBuilder(
        factory = DefaultStoreFactory(),
        executor = authEntryExecutor
    ).create()

    private var lifecycleBinding: Binder? = null

    fun dispatchDefaultIntent() {
        store.accept(AuthEntryIntent.Default)
    }

    fun bindView(view: AuthEntryFragment, lifecycle: Lifecycle) {
        // CREATE_DESTROY starts these three bindings when the lifecycle is created and stops them
        // on destroy, so every new view instance must call bindView again.
        lifecycleBinding = bind(lifecycle, BinderLifecycleMode.CREATE_DESTROY) {
            store.states bindTo view
            store.labels bindTo { view.handleSideEffect(it) }
            view.events bindTo store
        }
    }

    override fun onCleared() {
        super.onCleared()
        store.dispose()
    }
}
