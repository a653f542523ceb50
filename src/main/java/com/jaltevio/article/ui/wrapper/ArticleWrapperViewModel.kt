/*
 * Keeps the article wrapper's presenter alive across configuration changes and connects it to the
 * fragment. The presenter is built once, at construction, from the navigation arguments and from
 * saved-state values. bind then connects three streams for the lifecycle's create-to-destroy span:
 * presenter states go to the view, presenter labels go to the view's side-effect handler, and view
 * events go back into the presenter. Each event's action is mapped through stateMapper by
 * MappedFlow before it reaches the presenter. onCleared disposes the presenter.
 */
package com.jaltevio.article.ui.wrapper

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
import kotlinx.coroutines.flow.map

class ArticleWrapperViewModel(articleWrapperExecutor: ArticleWrapperExecutor, savedStateHandle: SavedStateHandle) : ViewModel() {

    private val args = ArticleWrapperArgs.from(savedStateHandle)
    /**
     * Maps each WrapperAction case one-to-one onto an ArticleWrapperState. The when must be
     * exhaustive for the lambda to compile, so a new action case needs a matching state here.
     */
    internal val stateMapper: (WrapperAction) -> ArticleWrapperState = { action ->
        when (action) {
            is WrapperAction.Content -> {
                ArticleWrapperState.Loaded(action.data)
            }
            is WrapperAction.Failure -> {
                ArticleWrapperState.Failed(action.error)
            }
            is WrapperAction.Page -> {
                ArticleWrapperState.Page(action.data)
            }
            is WrapperAction.Pair -> {
                ArticleWrapperState.Pair(action.first, action.second)
            }

            WrapperAction.Reset -> ArticleWrapperState.Empty
            WrapperAction.Clear -> ArticleWrapperState.Hidden
            WrapperAction.Close -> ArticleWrapperState.Closed
        }
    }

    var counter = 0
        private set

    /**
     * Saved-state values take precedence here. A missing topicKey or topicName becomes an empty
     * string, and a missing article_pager_position falls back to args.pagerPosition.
     */
    private val presenter: ArticleWrapperPresenter = ErrorValidator(LoggingStoreFactory(DefaultStoreFactory()), articleWrapperExecutor).create(
        args.articleIds?.toList(),
        args.articleId,
        args.articleUi,
        savedStateHandle.get<String>("topicKey") ?: "",
        savedStateHandle.get<String>("topicName") ?: "",
        savedStateHandle.get<Int>("article_pager_position") ?: args.pagerPosition,
    )

    fun increment() {
        counter++
    }

    fun bind(view: ArticleWrapperFragment, lifecycle: Lifecycle) {

        bind(lifecycle, BinderLifecycleMode.CREATE_DESTROY) {
            presenter.states bindTo view

            presenter.labels bindTo {
                view.handleSideEffect(it)
            }

            MappedFlow(view.events.map { it.action }, this@ArticleWrapperViewModel) bindTo presenter
        }
    }

    override fun onCleared() {
        super.onCleared()
        presenter.dispose()
    }

    companion object
}
