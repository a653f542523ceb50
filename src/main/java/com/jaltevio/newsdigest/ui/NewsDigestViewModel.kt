/*
 * Holds the news digest store and connects it to the fragment. The store is built once per view
 * model. A bus subscription started at construction turns close events into Dismiss actions.
 * onViewCreated binds store states, labels and view events to the fragment for one lifecycle, and
 * onCleared disposes the store.
 */
package com.jaltevio.newsdigest.ui

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.arkivanov.essenty.lifecycle.Lifecycle
import com.arkivanov.mvikotlin.core.binder.BinderLifecycleMode
import com.arkivanov.mvikotlin.extensions.coroutines.bind
import com.arkivanov.mvikotlin.extensions.coroutines.events
import com.arkivanov.mvikotlin.extensions.coroutines.labels
import com.arkivanov.mvikotlin.extensions.coroutines.states
import com.arkivanov.mvikotlin.main.store.DefaultStoreFactory
import com.jaltevio.newsdigest.data.NewsDigestRepository
import com.jaltevio.savedarticles.TeaserActions
import events.ArticleEvent
import events.EventBus
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

internal class NewsDigestViewModel(newsDigestExecutor: NewsDigestRepository, teaserActions: TeaserActions) : ViewModel() {
    /**
     * Built at construction, so the same store serves every view the fragment creates until
     * onCleared.
     */
    private val store: NewsDigestStore =
        StoreFactory(DefaultStoreFactory(), newsDigestExecutor, teaserActions).create()
    /**
     * Wraps every view event in a View action before it reaches the store.
     */
    private val actionMapper: NewsDigestEvent.() -> NewsDigestAction = { NewsDigestAction.View(this) }

    init {
        // Every close event from the event bus dismisses the digest
        viewModelScope.launch {
            EventBus
                .events()
                .filter { event -> event is ArticleEvent.Close}
                .collectLatest { event -> store.accept(NewsDigestAction.Dismiss) }
        }
    }

    fun onViewCreated(view: NewsDigestFragment, lifecycle: Lifecycle) {
        // CREATE_DESTROY starts these bindings at the given lifecycle's create and stops them at
        // its destroy, so bindings made for an earlier view end with that view.
        bind(lifecycle, BinderLifecycleMode.CREATE_DESTROY) {
            store.states bindTo view
            store.labels bindTo { view.handleSideEffect(it) }
            view.events.map { actionMapper(it) } bindTo store
        }
    }

    override fun onCleared() {
        super.onCleared()
        // Disposing here stops the store once the view model is cleared; the bus collector ends
        // with viewModelScope.
        store.dispose()
    }

}
