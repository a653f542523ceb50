package com.jaltevio.savedarticles.ui

import androidx.lifecycle.ViewModel
import binder.BindLifecycleMode
import binding.bind
import binding.events
import binding.labels
import binding.states
import com.arkivanov.essenty.lifecycle.Lifecycle
import kotlinx.coroutines.flow.map
import provider.DispatcherProvider
import providerbase.BaseDispatcherProvider

class SavedArticlesViewModel(savedArticlesExecutor: SavedArticlesExecutor) : ViewModel() {

    private val store = Factory(
        DispatcherProvider(BaseDispatcherProvider()), savedArticlesExecutor
    ).create()
    private val mapper = ToIntentMapper

    fun refresh() {
        store.accept(Store.Intent.Refresh)
    }

    fun onViewCreated(fragment: SavedArticlesFragment, lifecycle: Lifecycle) {
        bind(lifecycle, BindLifecycleMode.CREATE_DESTROY) {
            bindToView(store.states, fragment)
            bindToConsumer(store.labels, fragment::handleSideEffect)
            bindToStore(fragment.events.map(mapper::invoke), store)
        }
    }

    override fun onCleared() {
        super.onCleared()
        store.dispose()
    }

    // Maps the fragment's view events to store intents.
    private object ToIntentMapper : (FormField) -> Store.Intent {
        override fun invoke(formField: FormField): Store.Intent = when (formField) {
            is FormField.ArticleSelected -> Store.Intent.SelectArticle(formField.article)
            is FormField.AddArticleClicked -> Store.Intent.AddArticle(formField.addArticle)
            is FormField.DeleteArticleClicked -> Store.Intent.DeleteArticle(formField.deleteArticleId)
            is FormField.RetryClicked -> Store.Intent.Retry
            is FormField.EditClicked -> Store.Intent.Edit
            is FormField.DoneClicked -> Store.Intent.Done
            is FormField.SavedArticleClicked -> Store.Intent.OpenSavedArticle(formField.clickedSavedArticleId)
            is FormField.GrandchildClicked -> Store.Intent.OpenGrandchild(formField.clickedGrandchildUrn)
        }
    }
}
