/*
 * Connects a screen to audio playback. Loading, play/pause and release go straight to the injected
 * PlaybackManager. bindView wires an MVIKotlin Player store to the view: store states flow to the
 * view, and view events are mapped through mapViewStateStream before being fed back into the
 * store. The store is built lazily, and onCleared disposes it only if it was ever built.
 */
package com.jaltevio.texttospeech.ui

import androidx.lifecycle.ViewModel
import com.arkivanov.essenty.lifecycle.Lifecycle
import com.arkivanov.mvikotlin.core.binder.BinderLifecycleMode
import com.arkivanov.mvikotlin.extensions.coroutines.bind
import com.arkivanov.mvikotlin.extensions.coroutines.events
import com.arkivanov.mvikotlin.extensions.coroutines.labels
import com.arkivanov.mvikotlin.extensions.coroutines.states
import com.arkivanov.mvikotlin.logging.store.LoggingStoreFactory
import com.arkivanov.mvikotlin.main.store.DefaultStoreFactory
import com.jaltevio.texttospeech.data.model.TextToSpeechMetadata
import playback.PlaybackManager
import media.PlaybackItem
import flavor.FlavorConfig
import kotlin.Lazy
import kotlinx.coroutines.flow.map
import player.Player

class TextToSpeechPlayerViewModel(
    executor: NavArgs,
    flavor: FlavorConfig,
    private val playbackManager: PlaybackManager,
) : ViewModel() {
    /**
     * Built on the first read of player, using a logging wrapper around the default store factory;
     * executor is passed through unchanged.
     */
    private val _player: Lazy<Player> = lazy {
        val sideEffects = JwPlayerSideEffects(
            LoggingStoreFactory(DefaultStoreFactory()),
            executor
        )
        sideEffects.create()
    }
    private val player: Player
        get() {
            return _player.value
        }


    /**
     * Turns each Action from the view into a ViewState. The Loaded title comes from the flavor
     * config, not from the action.
     */
    private val mapViewStateStream: (Action) -> ViewState = { event ->
        when (event) {
            is Action.Loaded -> {
                ViewState.Loaded(
                    isPlaying = event.isPlaying,
                    articleId = event.articleId,
                    title = flavor.title
                )
            }
            is Action.Idle -> ViewState.Idle
            is Action.Error -> ViewState.Error(event.error)
        }
    }

    fun getCurrentItem(): PlaybackItem? = playbackManager.currentItem()

    fun isPlaying(): Boolean = playbackManager.isPlaying()

    /**
     * Builds a PlaybackItem from the article id and title plus the metadata's image and audio
     * URLs, then hands it to the manager.
     */
    fun loadArticle(articleId: String, articleTitle: String, metadata: TextToSpeechMetadata) {
        playbackManager.load(
            PlaybackItem(
                articleId,
                articleTitle,
                metadata.urls.image,
                metadata.urls.audio,
                0L
            )
        )
    }

    fun play() {
        playbackManager.setPlaying(true)
    }

    fun pause() {
        playbackManager.setPlaying(false)
    }

    fun bindView(view: AccountCreatedFragmentArgs, lifecycle: Lifecycle) {
        // The binding starts when the lifecycle is created and stops when it is destroyed.
        bind(lifecycle, BinderLifecycleMode.CREATE_DESTROY) {
            player.states bindTo view
            // Labels are consumed without any handling
            player.labels bindTo {
            }
            view.events.map { mapViewStateStream(it) } bindTo player
        }
    }

    fun release() {
        playbackManager.release()
    }

    override fun onCleared() {
        // Reading player here would build a store only to dispose it at once, so disposal is
        // skipped when the lazy value was never created.
        if (_player.isInitialized()) {
            player.dispose()
        }
        super.onCleared()
    }
}
