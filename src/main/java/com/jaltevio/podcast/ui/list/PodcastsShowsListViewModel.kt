package com.jaltevio.podcast.ui.list

import androidx.lifecycle.ViewModel
import com.arkivanov.essenty.lifecycle.Lifecycle
import com.arkivanov.mvikotlin.core.binder.BinderLifecycleMode
import com.arkivanov.mvikotlin.extensions.coroutines.bind
import com.arkivanov.mvikotlin.extensions.coroutines.events
import com.arkivanov.mvikotlin.extensions.coroutines.labels
import com.arkivanov.mvikotlin.extensions.coroutines.states

class PodcastsShowsListViewModel(podcastListExecutor: AccountCreatedContract) : ViewModel() {

    private val store = AccountCreatedFragmentArgs(s0.d_2(t0.b_2()), podcastListExecutor).build()

    internal val eventMapper: (PodcastsListIntent) -> Event.Intent = EventToIntentMapper

    fun bind(view: PodcastsShowsListFragment, lifecycle: Lifecycle) {
        bind(lifecycle, BinderLifecycleMode.CREATE_DESTROY) {
            store.states bindTo view
            store.labels bindTo { label -> view.handleLabel(label) }

            MappedStateFlow(view.events, this@PodcastsShowsListViewModel) bindTo store
        }
    }

    override fun onCleared() {
        super.onCleared()
        store.dispose()
    }
}
