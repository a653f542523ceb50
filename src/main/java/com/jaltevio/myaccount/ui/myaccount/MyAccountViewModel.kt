/*
 * Connects the My Account MVI store to its fragment: states render the view, labels go to
 * handleSideEffect and view events feed the store as intents.
 */
package com.jaltevio.myaccount.ui.myaccount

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

class MyAccountViewModel(myAccountExecutor: MyAccountExecutor) : ViewModel() {

    /**
     * Built once per view model, so its state survives view recreation.
     */
    private val store = MyAccountStoreFactory(LoggingStoreFactory(DefaultStoreFactory()), myAccountExecutor).create()

    // The events coming from the view are the intents that the store accepts
    private val stateMapper: MyAccountEvent.() -> MyAccountEvent = { this }

    fun onViewCreated(view: MyAccountFragment, lifecycle: Lifecycle) {
        // Binds on create and unbinds on destroy of the given lifecycle, so each new view rebinds
        // to this store.
        bind(lifecycle, BinderLifecycleMode.CREATE_DESTROY) {
            store.states bindTo view
            store.labels bindTo { view.handleSideEffect(it) }
            view.events.map { stateMapper(it) } bindTo store
        }
    }

    override fun onCleared() {
        super.onCleared()
        // Disposed only when the view model is cleared.
        store.dispose()
    }
}
