package com.jaltevio.article.ui.detail

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import com.arkivanov.essenty.lifecycle.Lifecycle
import com.arkivanov.mvikotlin.core.binder.BinderLifecycleMode
import com.arkivanov.mvikotlin.extensions.coroutines.bind
import com.arkivanov.mvikotlin.extensions.coroutines.events
import com.arkivanov.mvikotlin.extensions.coroutines.labels
import com.arkivanov.mvikotlin.extensions.coroutines.states
import com.jaltevio.domain.model.ArticleUi
import kotlinx.coroutines.flow.map

class ArticleDetailViewModel(
    articleDetailExecutor: ArticleDetailExecutor,
    savedStateHandle: SavedStateHandle,
) : ViewModel() {
    private val store by lazy {
        val articleUi = savedStateHandle.get<ArticleUi>("articleUi")!!
        ErrorValidator(s0.d_2(t0.b_2()), articleDetailExecutor).create(
            articleUi,
            articleUi.type,
        )
    }

    private val mapper: (JwPlayerSideEffects) -> ArticleDetailStore.Action = { sideEffect ->
        when (sideEffect) {
            is JwPlayerSideEffects.Progress -> ArticleDetailStore.Action.Progress(sideEffect.first, sideEffect.second)
            is JwPlayerSideEffects.Buffer -> ArticleDetailStore.Action.Buffer(sideEffect.value)
            JwPlayerSideEffects.ToggleConfig -> ArticleDetailStore.Action.Toggle
            JwPlayerSideEffects.Idle -> ArticleDetailStore.Action.Idle
            is JwPlayerSideEffects.Seek -> ArticleDetailStore.Action.Seek(sideEffect.first, sideEffect.second)
            is JwPlayerSideEffects.ValueConfig -> ArticleDetailStore.Action.Message(sideEffect.value)
            is JwPlayerSideEffects.Ready -> ArticleDetailStore.Action.Ready(sideEffect.value)
            is JwPlayerSideEffects.Failure -> ArticleDetailStore.Action.Failure(sideEffect.value)
            is JwPlayerSideEffects.Time -> ArticleDetailStore.Action.Time(sideEffect.value)
            is JwPlayerSideEffects.Warning -> ArticleDetailStore.Action.Warning(sideEffect.value)
            JwPlayerSideEffects.Resume -> ArticleDetailStore.Action.Resume
            JwPlayerSideEffects.Stop -> ArticleDetailStore.Action.Stop
            is JwPlayerSideEffects.Volume -> ArticleDetailStore.Action.Volume(sideEffect.value)
            is JwPlayerSideEffects.Quality -> ArticleDetailStore.Action.Quality(sideEffect.first, sideEffect.second)
            is JwPlayerSideEffects.Mute -> ArticleDetailStore.Action.Mute(sideEffect.value)
            is JwPlayerSideEffects.Completion -> ArticleDetailStore.Action.Completion(sideEffect.value)
            is JwPlayerSideEffects.Replay -> ArticleDetailStore.Action.Replay
            JwPlayerSideEffects.Dismiss -> ArticleDetailStore.Action.Dismiss
            is JwPlayerSideEffects.Dimensions -> ArticleDetailStore.Action.Dimensions(sideEffect.first, sideEffect.second)
            JwPlayerSideEffects.Start -> ArticleDetailStore.Action.Start
            is JwPlayerSideEffects.Other -> ArticleDetailStore.Action.Other(sideEffect.value)
        }
    }

    fun start() = store.accept(ArticleDetailStore.Action.Start)

    fun onViewCreated(view: ArticleDetailFragment, lifecycle: Lifecycle) {
        bind(lifecycle, BinderLifecycleMode.CREATE_DESTROY) {
            store.states bindTo view
            store.labels bindTo { view.handleSideEffect(it) }
            view.events.map { mapper(it) } bindTo store
            store.init()
        }
    }

    fun pause() = store.accept(ArticleDetailStore.Action.Pause)

    override fun onCleared() {
        super.onCleared()
        store.dispose()
    }
}
