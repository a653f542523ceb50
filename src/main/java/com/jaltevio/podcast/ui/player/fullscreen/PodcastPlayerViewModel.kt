/*
 * Wraps an MVIKotlin player store in an Android ViewModel, so the store is created once with
 * logging around the default factory and is driven by the given executor. The connect method sends
 * a Connect action straight to the store. The onViewCreated method binds a fragment: its UI events
 * are mapped to store actions, store labels go to the fragment's side-effect handler, and store
 * states are rendered by the fragment. Each binding lasts from the lifecycle's create to its
 * destroy.
 */
package com.jaltevio.podcast.ui.player.fullscreen

import android.support.v4.media.MediaBrowserCompat
import androidx.lifecycle.ViewModel
import com.arkivanov.essenty.lifecycle.Lifecycle
import com.arkivanov.mvikotlin.core.binder.BinderLifecycleMode
import com.arkivanov.mvikotlin.extensions.coroutines.bind
import com.arkivanov.mvikotlin.extensions.coroutines.events
import com.arkivanov.mvikotlin.extensions.coroutines.labels
import com.arkivanov.mvikotlin.extensions.coroutines.states
import com.arkivanov.mvikotlin.logging.store.LoggingStoreFactory
import com.arkivanov.mvikotlin.main.store.DefaultStoreFactory
import com.jaltevio.podcast.ui.player.fullscreen.PodcastPlayerStore.PlayerAction
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

class PodcastPlayerViewModel(podcastPlayerExecutor: PodcastPlayerExecutor) : ViewModel() {

    private val store: PodcastPlayerStore =
        PodcastPlayerStoreFactory(
            LoggingStoreFactory(DefaultStoreFactory()),
            podcastPlayerExecutor
        ).create()

    /**
     * The browser, which may be null, and the flow are passed unchanged inside a Connect action.
     */
    fun connect(mediaBrowser: MediaBrowserCompat?, onConnectedListener: Flow<Any>) =
        store.accept(PlayerAction.Connect(mediaBrowser, onConnectedListener))

    fun onViewCreated(view: PodcastPlayerFragment, lifecycle: Lifecycle) {
        bind(lifecycle, BinderLifecycleMode.CREATE_DESTROY) {
            // The view's events first: rendering NotConnected sends the episode to connect.
            view.events.map { stateMapper(it) } bindTo store
            store.labels bindTo { view.handleSideEffect(it) }
            // A recreated view is bound again to this same store, so it receives the store's
            // current state.
            store.states bindTo view
        }
    }

    // Maps UI events coming from the fragment to store intents.
    private val stateMapper : PlayerUiEvent.() -> PlayerAction = {
        when (this) {
            is PlayerUiEvent.Connect -> PlayerAction.Open(mediaBrowser, mediaDescription, autoPlay, screenWidth)
            is PlayerUiEvent.Attach -> PlayerAction.Attach(mediaController)
            is PlayerUiEvent.Play -> PlayerAction.Toggle(mediaController, mediaId)
            is PlayerUiEvent.Destroy -> PlayerAction.Destroy(mediaController)
        }
    }

    /**
     * The store is disposed only when the ViewModel is cleared, not when a view's lifecycle is
     * destroyed, so its state is kept across view recreation.
     */
    override fun onCleared() {
        super.onCleared()
        store.dispose()
    }
}
