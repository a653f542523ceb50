/*
 * Drives the article detail screen through an MVIKotlin store: bind wires store states and labels
 * to the fragment and its events back into the store, the other methods push single actions, and
 * onCleared disposes the store.
 */
package com.jaltevio.article.ui.detail

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import com.arkivanov.essenty.lifecycle.Lifecycle
import com.arkivanov.mvikotlin.core.binder.BinderLifecycleMode
import com.arkivanov.mvikotlin.extensions.coroutines.bind
import com.arkivanov.mvikotlin.extensions.coroutines.events
import com.arkivanov.mvikotlin.extensions.coroutines.labels
import com.arkivanov.mvikotlin.extensions.coroutines.states
import com.arkivanov.mvikotlin.logging.store.LoggingStoreFactory
import com.arkivanov.mvikotlin.main.store.DefaultStoreFactory
import com.jaltevio.domain.model.ArticleUi
import kotlinx.coroutines.flow.map

class ArticleDetailViewModel(
    articleDetailExecutor: ArticleDetailExecutor,
    savedStateHandle: SavedStateHandle,
) : ViewModel() {
    /**
     * Built on first access, so the saved ArticleUi must be under "articleUi" by then or the !!
     * throws.
     */
    private val store by lazy {
        val articleUi = savedStateHandle.get<ArticleUi>("articleUi")!!
        ErrorValidator(LoggingStoreFactory(DefaultStoreFactory()), articleDetailExecutor).create(
            articleUi,
            articleUi.articleType,
        )
    }

    /**
     * Only Dismiss gets its own action; every other event is wrapped unchanged in Other.
     */
    private val mapper: (ArticleDetailEvent) -> ArticleDetailStore.Action = { event ->
        when (event) {
            ArticleDetailEvent.Dismiss -> ArticleDetailStore.Action.Dismiss
            else -> ArticleDetailStore.Action.Other(event)
        }
    }

    fun start() = store.accept(ArticleDetailStore.Action.Start)

    fun bind(view: ArticleDetailFragment, lifecycle: Lifecycle) {
        // CREATE_DESTROY keeps these bindings active from the lifecycle's create to its destroy.
        bind(lifecycle, BinderLifecycleMode.CREATE_DESTROY) {
            store.states bindTo view
            store.labels bindTo { view.handleSideEffect(it) }
            view.events.map { mapper(it) } bindTo store
            // Called inside the binding block after the three bindings are declared.
            store.init()
        }
    }

    fun pause() = store.accept(ArticleDetailStore.Action.Pause)

    fun onLoggedIn() = store.accept(ArticleDetailStore.Action.LoggedIn)

    fun saveArticle() = store.accept(ArticleDetailStore.Action.Save)

    override fun onCleared() {
        super.onCleared()
        store.dispose()
    }
}
