/*
 * Connects an MVIKotlin store to the topic-management fragment. The store is built once per view
 * model from the given executor, and it lives until the view model is cleared. bindView sends
 * store states and labels to the fragment and turns fragment events into store intents, with the
 * binding lasting from create to destroy of the passed lifecycle.
 */
package com.jaltevio.edit.ui.manage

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

class ManageTopicsViewModel(manageTopicsExecutor: ManageTopicsExecutor) : ViewModel() {

    private val binding: ManageTopicsStore =
        StoreFactory(LoggingStoreFactory(DefaultStoreFactory()), manageTopicsExecutor).create()
    /**
     * Maps each fragment event to its store intent; Edit becomes Open with the same id, and Move
     * keeps both positions.
     */
    private val stateMapper: ManageTopicsEvent.() -> ManageTopicsStore.Intent = {
        when (this) {
            is ManageTopicsEvent.Delete -> ManageTopicsStore.Intent.Delete(
                id = id,
            )

            is ManageTopicsEvent.Edit -> ManageTopicsStore.Intent.Open(
                id = id,
            )

            is ManageTopicsEvent.Move -> ManageTopicsStore.Intent.Move(
                from = from,
                to = to,
            )
        }
    }

    fun bindView(fragment: ManageTopicsFragment, lifecycle: Lifecycle) {
        bind(lifecycle, BinderLifecycleMode.CREATE_DESTROY) {
            binding.states bindTo fragment
            binding.labels bindTo { fragment.handleSideEffect(it) }
            // View events are converted before being passed to the store
            fragment.events.map(stateMapper) bindTo binding
        }
    }

    override fun onCleared() {
        super.onCleared()
        // Disposes the store only here, so bindView must not be called after the view model is
        // cleared.
        binding.dispose()
    }
}
