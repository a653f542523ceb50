package com.jaltevio.podcast.ui.player.mini

import android.support.v4.media.MediaBrowserCompat
import android.support.v4.media.MediaMetadataCompat
import com.arkivanov.mvikotlin.core.store.Reducer
import com.arkivanov.mvikotlin.core.store.Store
import com.arkivanov.mvikotlin.core.store.StoreFactory
import com.arkivanov.mvikotlin.core.view.ViewEvents
import com.arkivanov.mvikotlin.core.view.ViewRenderer
import com.arkivanov.mvikotlin.extensions.coroutines.CoroutineExecutor
import com.jaltevio.podcast.ui.player.mini.MiniPlayerStore.Label
import com.jaltevio.podcast.ui.player.mini.MiniPlayerStore.MiniPlayerIntent
import com.jaltevio.podcast.ui.player.mini.MiniPlayerStore.State
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

/** What the mini player's view reports of the session's playback. */
sealed class PlayerState {
    data object Idle : PlayerState()
    data class Loaded(val metadata: MediaMetadataCompat?) : PlayerState()
    data class Playing(val id: String, val totalSize: Long, val downloadProgress: Long, val buffering: Boolean) : PlayerState()
    data class Progress(val id: String, val progress: Long) : PlayerState()
    data class Ready(val metadata: MediaMetadataCompat?, val isPlaying: Boolean) : PlayerState()
    data class Stopped(val id: String) : PlayerState()
    data class Error(val message: String) : PlayerState()
    data class Unknown(val id: String) : PlayerState()
}

/** The mini player's view: it shows the store's state and follows the session once told it is connected. */
interface MiniPlayerView : ViewRenderer<State>, ViewEvents<PlayerState> {
    fun handleLabel(label: Label)
}

/** The mini player's store: the episode that the session plays and how far. */
interface MiniPlayerStore : Store<MiniPlayerIntent, State, Label> {
    sealed class MiniPlayerIntent {
        data class Connect(val mediaBrowser: MediaBrowserCompat?, val onConnected: Flow<Any>) : MiniPlayerIntent()
        data object Idle : MiniPlayerIntent()
        data class Loaded(val metadata: MediaMetadataCompat?) : MiniPlayerIntent()
        data class Playing(val id: String, val totalSize: Long, val downloadProgress: Long, val buffering: Boolean) : MiniPlayerIntent()
        data class Progress(val id: String, val progress: Long) : MiniPlayerIntent()
        data class Ready(val metadata: MediaMetadataCompat?, val isPlaying: Boolean) : MiniPlayerIntent()
        data class Stopped(val id: String) : MiniPlayerIntent()
        data class Error(val message: String) : MiniPlayerIntent()
        data class Unknown(val id: String) : MiniPlayerIntent()
    }

    data class State(
        val metadata: MediaMetadataCompat? = null,
        val isPlaying: Boolean = false,
        val isBuffering: Boolean = false,
        val progress: Long = 0,
        val error: String? = null,
    )

    sealed class Label {
        /** The media browser is connected: the view can follow the session. */
        data object Connected : Label()
    }
}

class PodcastMiniPlayerExecutor : CoroutineExecutor<MiniPlayerIntent, Nothing, State, State, Label>() {
    override fun executeIntent(intent: MiniPlayerIntent) {
        val state = state()
        when (intent) {
            is MiniPlayerIntent.Connect -> scope.launch {
                if (intent.mediaBrowser?.isConnected != true) intent.onConnected.first()
                publish(Label.Connected)
            }
            MiniPlayerIntent.Idle -> dispatch(State())
            is MiniPlayerIntent.Loaded -> dispatch(state.copy(metadata = intent.metadata, error = null))
            is MiniPlayerIntent.Playing -> dispatch(state.copy(isPlaying = true, isBuffering = intent.buffering, error = null))
            is MiniPlayerIntent.Progress -> dispatch(state.copy(progress = intent.progress))
            is MiniPlayerIntent.Ready -> dispatch(state.copy(metadata = intent.metadata, isPlaying = intent.isPlaying, isBuffering = false))
            is MiniPlayerIntent.Stopped -> dispatch(state.copy(isPlaying = false, isBuffering = false, progress = 0))
            is MiniPlayerIntent.Error -> dispatch(state.copy(isPlaying = false, isBuffering = false, error = intent.message))
            is MiniPlayerIntent.Unknown -> Unit
        }
    }
}

class MiniPlayerStoreFactory(private val storeFactory: StoreFactory, private val executor: PodcastMiniPlayerExecutor) {
    fun create(): MiniPlayerStore =
        object : MiniPlayerStore, Store<MiniPlayerIntent, State, Label> by storeFactory.create(
            name = "MiniPlayerStore",
            initialState = State(),
            executorFactory = { executor },
            reducer = Reducer<State, State> { it },
        ) {}
}
