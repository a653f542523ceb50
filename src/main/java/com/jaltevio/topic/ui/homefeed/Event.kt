/*
 * Keeps the home feed's store for as long as the view model lives and connects it to the fragment.
 * bind sends the store's states and labels to the view and the view's events to the store, and
 * onCleared disposes the store. Each view model gets its own store from the factory.
 */
package com.jaltevio.topic.ui.homefeed

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import com.arkivanov.essenty.lifecycle.Lifecycle
import com.arkivanov.mvikotlin.core.binder.BinderLifecycleMode
import com.arkivanov.mvikotlin.extensions.coroutines.bind
import com.arkivanov.mvikotlin.extensions.coroutines.events
import com.arkivanov.mvikotlin.extensions.coroutines.labels
import com.arkivanov.mvikotlin.extensions.coroutines.states
import subscription.SubscriptionRepository

/** The home feed's view model: it holds the feed's store and binds the view to it. */
class Event(private val store: HomeFeedStore, private val subscriptionRepository: SubscriptionRepository) : ViewModel() {
    fun bind(view: HomeFeedFragment, lifecycle: Lifecycle) {
        // In CREATE_DESTROY mode the bindings start when the lifecycle is created and stop when it
        // is destroyed, so bind must be called again for each new view.
        bind(lifecycle, BinderLifecycleMode.CREATE_DESTROY) {
            store.states bindTo view
            store.labels bindTo { view.handleSideEffect(it) }
            view.events bindTo store
        }
    }

    override fun onCleared() {
        super.onCleared()
        // The store outlives view recreations and is disposed only here, once the view model
        // itself is cleared.
        store.dispose()
    }

    object Factory {
        fun create(factory: HomeFeedViewModelFactory, subscriptionRepository: SubscriptionRepository): ViewModelProvider.Factory =
            viewModelFactory { initializer { Event(factory.create(), subscriptionRepository) } }
    }
}
