package com.jaltevio.topic.ui.single

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import com.arkivanov.essenty.lifecycle.Lifecycle
import com.arkivanov.mvikotlin.core.binder.BinderLifecycleMode
import com.arkivanov.mvikotlin.extensions.coroutines.bind
import com.arkivanov.mvikotlin.extensions.coroutines.events
import com.arkivanov.mvikotlin.extensions.coroutines.labels
import com.arkivanov.mvikotlin.extensions.coroutines.states
import com.jaltevio.topic.ui.single.SingleTopicContract.Intent.ErrorIntent
import com.jaltevio.topic.ui.single.SingleTopicContract.Intent.LoadedIntent
import com.jaltevio.topic.ui.single.SingleTopicContract.Intent.LoadingIntent
import com.jaltevio.topic.ui.single.SingleTopicViewEvents.Display
import com.jaltevio.topic.ui.single.SingleTopicViewEvents.Error
import com.jaltevio.topic.ui.single.SingleTopicViewEvents.Loading
import kotlinx.coroutines.flow.map

class SingleTopicViewModel(singleTopicExecutor: SingleTopicExecutor, private val savedStateHandle: SavedStateHandle) : ViewModel() {

    private val presenter by lazy {
        SingleTopicPresenterFactory(
            s0.d_2(t0.b_2()),
            singleTopicExecutor
        ).create(savedStateHandle.get<String>("topicKey") ?: "")
    }

    fun onViewCreated(view: SingleTopicFragment, lifecycle: Lifecycle) {
        bind(lifecycle, BinderLifecycleMode.CREATE_DESTROY) {
            presenter.labels bindTo view
            presenter.states bindTo { view.showState(it) }
            view.events.map { viewEventMapper(it) } bindTo presenter
        }
    }

    override fun onCleared() {
        super.onCleared()
        presenter.dispose()
    }

    // Maps the events coming from the view to store intents
    private val viewEventMapper = { viewEvents: SingleTopicViewEvents ->
        when (viewEvents) {
            Loading -> LoadingIntent
            is Display -> LoadedIntent(viewEvents.content)
            Error -> ErrorIntent
        }
    }
}
