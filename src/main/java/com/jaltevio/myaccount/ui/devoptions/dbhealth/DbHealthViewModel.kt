/*
 * Connects the DB health store to DbHealthFragment. The store is built once per view model through
 * a logging store factory. States and labels flow to the fragment, fragment events are mapped to
 * intents and sent to the store, and the store is disposed when the view model is cleared.
 */
package com.jaltevio.myaccount.ui.devoptions.dbhealth

import androidx.lifecycle.ViewModel
import com.arkivanov.essenty.lifecycle.Lifecycle
import com.jaltevio.myaccount.ui.devoptions.dbhealth.DbHealthStore.Intent
import com.arkivanov.mvikotlin.core.binder.BinderLifecycleMode
import com.arkivanov.mvikotlin.extensions.coroutines.bind
import com.arkivanov.mvikotlin.extensions.coroutines.events
import com.arkivanov.mvikotlin.extensions.coroutines.labels
import com.arkivanov.mvikotlin.extensions.coroutines.states
import com.arkivanov.mvikotlin.logging.store.LoggingStoreFactory
import com.arkivanov.mvikotlin.main.store.DefaultStoreFactory
import kotlinx.coroutines.flow.map

internal class DbHealthViewModel(dbHealthExecutor: DbHealthExecutor) : ViewModel() {
    /**
     * The store lives as long as the view model, so recreated fragment views reattach to the same
     * store and its current state.
     */
    private val store = DbHealthStoreFactory(LoggingStoreFactory(DefaultStoreFactory()), dbHealthExecutor).create()

    /**
     * Maps each fragment event to exactly one intent; the rows carried by ShareClicked pass
     * unchanged into Intent.Share.
     */
    private val eventMapper: (DbHealthFragment.FragmentEvent) -> Intent = {
        when (it) {
            DbHealthFragment.FragmentEvent.CleanDbClicked -> Intent.CleanDb
            DbHealthFragment.FragmentEvent.RefreshClicked -> Intent.Refresh
            is DbHealthFragment.FragmentEvent.ShareClicked -> Intent.Share(it.dbHealthRows)
        }
    }

    fun bind(view: DbHealthFragment, lifecycle: Lifecycle) {
        // Store states and side effects go to the view, view events go to the store
        bind(lifecycle, BinderLifecycleMode.CREATE_DESTROY) {
            store.states bindTo view
            store.labels bindTo { view.handleSideEffect(it) }
            view.events.map(eventMapper) bindTo store
        }
    }

    override fun onCleared() {
        super.onCleared()
        // Disposing the store ends its work once the owning screen is gone for good.
        store.dispose()
    }
}
