/*
 * Owns the podcasts list store, built from the given executor, and connects it to the fragment:
 * view events go to the store, states go to the view, and labels go to handleSideEffect. The store
 * outlives each binding and is disposed of only when the view model is cleared.
 */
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

class PodcastsShowsListViewModel(podcastListExecutor: PodcastsShowsListExecutor) : ViewModel() {

    private val store = PodcastsShowsListStoreFactory(DefaultStoreFactory(), podcastListExecutor).build()

    // The view's events are bound first, at once (the view sends Load as it renders the first state)
    fun bind(view: PodcastsShowsListFragment, lifecycle: Lifecycle) {
        // The bindings start on create and stop on destroy; Main.immediate handles emissions
        // inline when they already arrive on the main thread.
        bind(lifecycle, BinderLifecycleMode.CREATE_DESTROY, Dispatchers.Main.immediate) {
            view.events bindTo store
            store.states bindTo view
            store.labels bindTo { label -> view.handleSideEffect(label) }
        }
    }

    override fun onCleared() {
        super.onCleared()
        store.dispose()
    }
}
