/*
 * Builds a logging-wrapped saved-articles store once per ViewModel, so it outlives the fragment
 * views bound to it. bindView connects the store and the fragment for the given lifecycle: states
 * go to the fragment for rendering, labels go to its side-effect handler, and view events are
 * turned into store intents by ToIntentMapper. refresh sends an intent straight to the store.
 * onCleared disposes the store when the ViewModel is destroyed.
 */
package com.jaltevio.savedarticles.ui

import androidx.lifecycle.ViewModel
import com.arkivanov.mvikotlin.core.binder.BinderLifecycleMode as BindLifecycleMode
import com.arkivanov.mvikotlin.extensions.coroutines.bind
import com.arkivanov.mvikotlin.extensions.coroutines.events
import com.arkivanov.mvikotlin.extensions.coroutines.labels
import com.arkivanov.mvikotlin.extensions.coroutines.states
import com.arkivanov.essenty.lifecycle.Lifecycle
import com.arkivanov.mvikotlin.logging.store.LoggingStoreFactory
import com.arkivanov.mvikotlin.main.store.DefaultStoreFactory
import kotlinx.coroutines.flow.mapNotNull

class SavedArticlesViewModel(savedArticlesExecutor: SavedArticlesExecutor) : ViewModel() {

    /**
     * LoggingStoreFactory wraps DefaultStoreFactory, so the store it creates logs its intents and
     * state changes.
     */
    private val store = SavedArticlesStoreFactory(
        LoggingStoreFactory(DefaultStoreFactory()), savedArticlesExecutor
    ).create()
    private val mapper = ToIntentMapper

    fun refresh() {
        store.accept(SavedArticlesStore.Intent.Refresh)
    }

    fun bindView(fragment: SavedArticlesFragment, lifecycle: Lifecycle) {
        // CREATE_DESTROY starts these bindings when the lifecycle reaches created and stops them
        // on destroy, so a fresh lifecycle can be bound each time the fragment is recreated.
        bind(lifecycle, BindLifecycleMode.CREATE_DESTROY) {
            store.states bindTo fragment
            store.labels bindTo { fragment.handleSideEffect(it) }
            // mapNotNull drops any event the mapper turns into null, so such events never reach
            // the store.
            fragment.events.mapNotNull(mapper::invoke) bindTo store
        }
    }

    override fun onCleared() {
        super.onCleared()
        // The bindings stop with the view lifecycle, but the store lives as long as the ViewModel
        // and is released only here.
        store.dispose()
    }

    // Maps the fragment's view events to store intents.
    private object ToIntentMapper : (SavedArticlesEvent) -> SavedArticlesStore.Intent? {
        override fun invoke(event: SavedArticlesEvent): SavedArticlesStore.Intent? = when (event) {
            is SavedArticlesEvent.ArticleClicked -> SavedArticlesStore.Intent.OpenArticle(event.position)
            is SavedArticlesEvent.ArticleSwiped -> SavedArticlesStore.Intent.Swipe(event.position)
            is SavedArticlesEvent.ArticleRemoved -> SavedArticlesStore.Intent.Delete(event.articleId)
            SavedArticlesEvent.UndoClicked -> SavedArticlesStore.Intent.Undo
            is SavedArticlesEvent.ArticleLongClicked -> SavedArticlesStore.Intent.LongClick(event.position)
            // Bookmarks keep no order: after a drag the list is read again, so that its positions are the store's.
            SavedArticlesEvent.ScreenStarted, SavedArticlesEvent.Refresh, is SavedArticlesEvent.ArticleMoved -> SavedArticlesStore.Intent.Refresh
        }
    }
}
