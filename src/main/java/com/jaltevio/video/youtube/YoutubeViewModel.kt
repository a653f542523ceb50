/*
 * Connects YoutubeFragment to a store built by YoutubeStoreFactory, with logging wrapped around
 * the default factory. bind feeds store states into the fragment's render and maps fragment events
 * one to one into DbHealthIntent values that go back to the store, for the span of the given
 * lifecycle. The store is disposed when the view model is cleared.
 */
package com.jaltevio.video.youtube

import androidx.lifecycle.ViewModel
import com.arkivanov.essenty.lifecycle.Lifecycle
import com.arkivanov.mvikotlin.core.binder.BinderLifecycleMode
import com.arkivanov.mvikotlin.extensions.coroutines.bind
import com.arkivanov.mvikotlin.extensions.coroutines.events
import com.arkivanov.mvikotlin.extensions.coroutines.states
import com.arkivanov.mvikotlin.main.store.DefaultStoreFactory
import com.arkivanov.mvikotlin.logging.store.LoggingStoreFactory
import com.jaltevio.video.youtube.AccountCreatedContract.DbHealthIntent
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class YoutubeViewModel(youtubeExecutor: YoutubeExecutor) :
    ViewModel() {

    private val disposable: AccountCreatedContract =
        YoutubeStoreFactory(LoggingStoreFactory(DefaultStoreFactory()), youtubeExecutor).create()

    /**
     * This is an exhaustive when expression, so adding a YoutubeEvent subtype fails to compile
     * until it gets an intent here.
     */
    private val mapper: (YoutubeEvent) -> DbHealthIntent = {
        when (it) {
            is YoutubeEvent.Load -> DbHealthIntent.Load(it.videoInput)
            is YoutubeEvent.Player ->
                DbHealthIntent.Player(
                    it.player,
                    it.stateChangeListener,
                    it.fullscreenListener,
                    it.videoId,
                    it.wasRestored,
                )

            YoutubeEvent.AdStarted -> DbHealthIntent.AdStarted
            YoutubeEvent.Closed -> DbHealthIntent.Closed
            is YoutubeEvent.Error -> DbHealthIntent.Error(it.message)
            YoutubeEvent.Loaded -> DbHealthIntent.Loaded
            YoutubeEvent.Started -> DbHealthIntent.Started
        }
    }

    fun bind(
        view: YoutubeFragment,
        lifecycle: Lifecycle,
    ) {
        // CREATE_DESTROY starts the bindings when the lifecycle is created and stops them when it
        // is destroyed. The fragment passes its view lifecycle here.
        bind(lifecycle, BinderLifecycleMode.CREATE_DESTROY) {
            disposable.states bindTo view

            view.events.also {
                it.mapEvent() bindTo disposable
            }
        }
    }

    private fun Flow<YoutubeEvent>.mapEvent(): Flow<DbHealthIntent> =
        MappingFlow(this, this@YoutubeViewModel)

    /**
     * This is a hand-written map operator. Each collection of this flow collects upstream once,
     * and MappingCollector converts every event with mapper and emits it downstream in the same
     * coroutine, without buffering.
     */
    private class MappingFlow(
        private val upstream: Flow<YoutubeEvent>,
        private val viewModel: YoutubeViewModel,
    ) : Flow<DbHealthIntent> {
        override suspend fun collect(collector: FlowCollector<DbHealthIntent>) {
            upstream.collect(
                MappingCollector(
                    collector,
                    viewModel,
                ),
            )
        }
    }

    private class MappingCollector(
        private val downstream: FlowCollector<DbHealthIntent>,
        private val viewModel: YoutubeViewModel,
    ) : FlowCollector<YoutubeEvent> {
        override suspend fun emit(value: YoutubeEvent) {
            downstream.emit(viewModel.mapper(value))
        }
    }

    override fun onCleared() {
        super.onCleared()
        disposable.dispose()
    }

}
