/*
 * Connects the developer options screen to an MVIKotlin store. The store is built once, using a
 * logging factory and the supplied executor. Each call to bindView wires store states and labels
 * to the view and mapped view events back into the store, for as long as the given lifecycle is
 * between create and destroy. The store outlives those bindings and is disposed only when the
 * ViewModel is cleared.
 */
package com.jaltevio.myaccount.ui.devoptions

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

class DeveloperOptionsViewModel(
    developerOptionsExecutor: DeveloperOptionsExecutor,
) : ViewModel() {
    /**
     * The store is held by the ViewModel, so its state survives view recreation.
     * LoggingStoreFactory wraps DefaultStoreFactory so that store activity is logged.
     */
    private val store = DeveloperOptionsStoreFactory(
        storeFactory = LoggingStoreFactory(DefaultStoreFactory()),
        executor = developerOptionsExecutor,
    ).build()

    /**
     * Maps each fragment event to the contract action of the same name, passing url and title
     * through for the events that carry them.
     */
    private val stateMapper = { action: DeveloperOptionsFragment.Event ->
        when (action) {
            is DeveloperOptionsFragment.Event.TestUrlClicked -> DeveloperOptionsContract.PlayerAction.TestUrlClicked(
                action.url,
            )
            DeveloperOptionsFragment.Event.AddTestUrlClicked -> DeveloperOptionsContract.PlayerAction.AddTestUrlClicked
            is DeveloperOptionsFragment.Event.RemoveTestUrlClicked -> DeveloperOptionsContract.PlayerAction.RemoveTestUrlClicked(action.url, action.title)
            DeveloperOptionsFragment.Event.DbHealthClicked -> DeveloperOptionsContract.PlayerAction.DbHealthClicked
            DeveloperOptionsFragment.Event.RemoteConfigsClicked -> DeveloperOptionsContract.PlayerAction.RemoteConfigsClicked
            DeveloperOptionsFragment.Event.ShareChannelIdClicked -> DeveloperOptionsContract.PlayerAction.ShareChannelIdClicked
            is DeveloperOptionsFragment.Event.AddArticleHistory -> DeveloperOptionsContract.PlayerAction.AddArticleHistory(action.url, action.title)
        }
    }

    fun bindView(view: DeveloperOptionsFragment, lifecycle: Lifecycle) {
        // CREATE_DESTROY starts these bindings when the lifecycle is created and stops them when
        // it is destroyed, so a recreated view binds afresh to the same store.
        bind(lifecycle, BinderLifecycleMode.CREATE_DESTROY) {
            // store states are rendered by the view
            store.states bindTo view
            // store labels are handed to the view as side effects
            store.labels bindTo { label -> view.handleSideEffect(label) }
            // view events are mapped to store intents
            view.events.map(stateMapper) bindTo store
        }
    }

    override fun onCleared() {
        super.onCleared()
        // The store is disposed here, once the ViewModel is cleared.
        store.dispose()
    }
}
