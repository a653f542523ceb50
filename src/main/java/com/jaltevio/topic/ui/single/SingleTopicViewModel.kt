/*
 * Binds a SingleTopicFragment to a store created by SingleTopicPresenterFactory for the "topicKey"
 * value in the saved state. The store is built lazily through a logging factory wrapping the
 * default one, and is disposed only in onCleared, so it outlives individual fragment views. Each
 * onViewCreated call routes the store's labels and states to the fragment and turns fragment
 * events into store intents.
 */
package com.jaltevio.topic.ui.single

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
import com.jaltevio.topic.ui.single.SingleTopicContract.Intent.OpenedIntent
import com.jaltevio.topic.ui.single.SingleTopicContract.Intent.ToggleIntent
import kotlinx.coroutines.flow.map

class SingleTopicViewModel(singleTopicExecutor: SingleTopicExecutor, private val savedStateHandle: SavedStateHandle) : ViewModel() {

    private val presenter by lazy {
        SingleTopicPresenterFactory(
            LoggingStoreFactory(DefaultStoreFactory()),
            singleTopicExecutor
        ).create(savedStateHandle.get<String>("topicKey") ?: "")
    }

    fun onViewCreated(view: SingleTopicFragment, lifecycle: Lifecycle) {
        // CREATE_DESTROY starts these bindings when the lifecycle is created and stops them on
        // destroy, so every recreated view gets fresh bindings to the same store.
        bind(lifecycle, BinderLifecycleMode.CREATE_DESTROY) {
            presenter.labels bindTo { view.handleSideEffect(it) }
            presenter.states bindTo { view.renderModel(it) }
            view.events.map { viewEventMapper(it) } bindTo presenter
        }
    }

    override fun onCleared() {
        super.onCleared()
        presenter.dispose()
    }

    // Maps the events coming from the view to store intents
    private val viewEventMapper = { viewEvents: LoginEmailContract ->
        when (viewEvents) {
            // Neither intent carries data: any DbHealthEffect instance becomes OpenedIntent
            // whatever it holds.
            PlayerAction -> ToggleIntent
            is DbHealthEffect -> OpenedIntent
        }
    }
}
