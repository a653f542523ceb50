/*
 * Builds an MVI store with logging over the given executor and connects it to a fragment view.
 * onViewCreated binds three flows: store states go to the view, store labels go to the view's
 * side-effect handler, and view events go back into the store after stateMapper turns them into
 * intents. The store belongs to the ViewModel and is disposed only in onCleared, so it outlives
 * any single view.
 */
package com.jaltevio.myaccount.ui.webcontent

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

class WebContentViewModel(webContentExecutor: WebContentExecutor) : ViewModel() {
    /**
     * The store is created once per ViewModel, so a recreated view rebinds to the same store and
     * state.
     */
    private val store: WebContentStore =
        WebContentStoreFactory(LoggingStoreFactory(DefaultStoreFactory()), webContentExecutor).create()

    // Turns each view event into the matching store intent
    internal val stateMapper: (event: WebContentEvent) -> WebContentStore.Intent = {
        when (it) {
            is WebContentEvent.ContentLoadedEvent -> WebContentStore.Intent.Content(it.content)
            WebContentEvent.BackClicked -> WebContentStore.Intent.BackClicked
            WebContentEvent.CloseClicked -> WebContentStore.Intent.CloseClicked
            WebContentEvent.RetryClicked -> WebContentStore.Intent.RetryClicked
        }
    }

    fun onViewCreated(view: WebContentFragment, lifecycle: Lifecycle) {
        // CREATE_DESTROY ties the bindings to this lifecycle's create and destroy events, so each
        // new view must call onViewCreated again with its own lifecycle.
        bind(lifecycle, BinderLifecycleMode.CREATE_DESTROY) {
            store.states bindTo view
            store.labels bindTo { view.handleSideEffect(it) }
            view.events.map(stateMapper) bindTo store
        }
    }

    override fun onCleared() {
        super.onCleared()
        // The store is disposed here rather than when the view is destroyed, which keeps it alive
        // while views come and go.
        store.dispose()
    }
}
