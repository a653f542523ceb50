/*
 * Connects a subscription store to a view: the store's state is exposed as a shared StateFlow, and
 * a binder links the store's states and labels to the view's rendering and event handling, and the
 * view's events back into the store. The binding runs on the main dispatcher and follows the
 * view's lifecycle, and the store is disposed when the ViewModel is cleared.
 */
package com.jaltevio.subscription.ui.view

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.arkivanov.essenty.lifecycle.asEssentyLifecycle
import com.arkivanov.mvikotlin.core.binder.Binder
import com.arkivanov.mvikotlin.core.binder.BinderLifecycleMode
import com.arkivanov.mvikotlin.extensions.coroutines.events
import com.arkivanov.mvikotlin.extensions.coroutines.bind
import com.arkivanov.mvikotlin.extensions.coroutines.labels
import com.arkivanov.mvikotlin.extensions.coroutines.stateFlow
import com.arkivanov.mvikotlin.extensions.coroutines.states
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import of.SubscriptionStore

class SubscriptionViewModel(
    private val store: SubscriptionStore,
    private val mainDispatcher: CoroutineDispatcher,
) : ViewModel() {

    val state: StateFlow<SubscriptionUiState> =
        store.stateFlow(
            viewModelScope,
            SharingStarted.WhileSubscribed(
                stopTimeoutMillis = 5000,
            ),
        )

    private var binding: Binder? = null

    fun clearBinding() {
        binding = null
    }

    fun bind(view: SubscriptionView) {
        binding = bind(
            view.lifecycle.asEssentyLifecycle(),
            BinderLifecycleMode.CREATE_DESTROY,
            mainDispatcher,
        ) {
            store.states bindTo view::render
            store.labels bindTo view::handleEvent

            view.events bindTo store
        }
    }

    override fun onCleared() {
        store.dispose()
        super.onCleared()
    }
}
