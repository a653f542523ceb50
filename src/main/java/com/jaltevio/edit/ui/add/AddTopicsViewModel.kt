/*
 * Holds an add-topics store built on a logging store factory and ties it to the fragment for as
 * long as the given lifecycle is between create and destroy. Store states render into the view,
 * labels go to the view's side-effect handler, and view events are mapped to store intents.
 * restore() sends Restore straight to the store, and clearing the view model disposes the store.
 */
package com.jaltevio.edit.ui.add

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

class AddTopicsViewModel(executor: AddTopicsExecutor) : ViewModel() {
    private val store = AddTopicsStoreFactory(LoggingStoreFactory(DefaultStoreFactory()), executor).create()

    fun bind(view: AddTopicsFragment, lifecycle: Lifecycle) {
        // CREATE_DESTROY starts these bindings on the lifecycle's create and stops them on its
        // destroy, so one store can be bound to successive fragment lifecycles.
        bind(lifecycle, BinderLifecycleMode.CREATE_DESTROY) {
            store.states bindTo view
            store.labels bindTo { view.handleSideEffect(it) }
            // The when is exhaustive over the sealed event class, so a new AddTopicsEvent case
            // will not compile until it is mapped to an intent here.
            view.events.map {
                when (it) {
                    is AddTopicsEvent.Clicked -> AddTopicsStore.Intent.Add(it.item)
                    is AddTopicsEvent.SearchChanged -> AddTopicsStore.Intent.Search(it.text)
                }
            } bindTo store
        }
    }

    fun restore() = store.accept(AddTopicsStore.Intent.Restore)

    override fun onCleared() {
        super.onCleared()
        // The store lives as long as the view model, not the fragment, so it is disposed only
        // here.
        store.dispose()
    }
}
