package com.jaltevio.podcast.ui.list

import androidx.lifecycle.ViewModel
import com.arkivanov.essenty.lifecycle.Lifecycle
import com.arkivanov.mvikotlin.core.binder.BinderLifecycleMode
import com.arkivanov.mvikotlin.extensions.coroutines.bind
import com.arkivanov.mvikotlin.extensions.coroutines.events
import com.arkivanov.mvikotlin.extensions.coroutines.labels
import com.arkivanov.mvikotlin.extensions.coroutines.states
import com.arkivanov.mvikotlin.main.store.DefaultStoreFactory
import kotlinx.coroutines.Dispatchers

class PodcastsListViewModel constructor(
    podcastListExecutor: PodcastsListExecutor
) : ViewModel() {
    private val store = PodcastsListStoreFactory(DefaultStoreFactory(), podcastListExecutor).create()

    /** Binds the view's events to the store (first, at once: the view loads as it renders the first state), the store's states to the view and its labels to the fragment. */
    fun bind(view: PodcastsListFragment, lifecycle: Lifecycle) {
        bind(lifecycle, BinderLifecycleMode.CREATE_DESTROY, Dispatchers.Main.immediate) {
            view.events bindTo store
            store.states bindTo view
            store.labels bindTo { view.handleSideEffect(it) }
        }
    }

    override fun onCleared() {
        super.onCleared()
        store.dispose()
    }
}
