/*
 * Holds an MVIKotlin mini-player store that is built from a logging store factory and the given
 * executor, and links it to a view. `connect` sends the media browser into the store as a Connect
 * intent. `onViewCreated` wires the store's states and labels to the view, and the view's events
 * back into the store as intents. `onCleared` disposes the store.
 */
package com.jaltevio.podcast.ui.player.mini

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
import com.jaltevio.podcast.ui.player.mini.MiniPlayerStore.MiniPlayerIntent
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

class PodcastMiniPlayerViewModel(podcastMiniPlayerExecutor: PodcastMiniPlayerExecutor) : ViewModel() {

    /**
     * The store is created once per ViewModel, so it outlives any single view binding. The logging
     * factory makes it log its activity.
     */
    private val store = MiniPlayerStoreFactory(LoggingStoreFactory(DefaultStoreFactory()), podcastMiniPlayerExecutor).create()

    // Maps view events to store intents
    private val mapper: PlayerState.() -> MiniPlayerIntent = {
        when (this) {
            PlayerState.Idle -> MiniPlayerIntent.Idle
            is PlayerState.Loaded -> MiniPlayerIntent.Loaded(metadata)
            is PlayerState.Playing -> MiniPlayerIntent.Playing(id, totalSize, downloadProgress, buffering)
            is PlayerState.Progress -> MiniPlayerIntent.Progress(id, progress)
            is PlayerState.Ready -> MiniPlayerIntent.Ready(metadata, isPlaying)
            is PlayerState.Stopped -> MiniPlayerIntent.Stopped(id)
            is PlayerState.Error -> MiniPlayerIntent.Error(message)
            is PlayerState.Unknown -> MiniPlayerIntent.Unknown(id)
        }
    }

    fun connect(mediaBrowser: MediaBrowserCompat?, onConnectedListener: Flow<Any>) {
        store.accept(MiniPlayerIntent.Connect(mediaBrowser, onConnectedListener))
    }

    fun onViewCreated(view: MiniPlayerView, lifecycle: Lifecycle) {
        // The bindings start when the view's lifecycle is created and stop when it is destroyed,
        // while the store keeps running.
        bind(lifecycle, BinderLifecycleMode.CREATE_DESTROY) {
            store.states bindTo view
            store.labels bindTo { view.handleLabel(it) }
            view.events.map { mapper(it) } bindTo store
        }
    }

    override fun onCleared() {
        super.onCleared()
        // The store is disposed only here, since view bindings never dispose it.
        store.dispose()
    }

}
