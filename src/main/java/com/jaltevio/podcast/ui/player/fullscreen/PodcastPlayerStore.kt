/*
 * Drives the full-screen podcast player as an MVIKotlin store whose state is the whole view state.
 * Opening an episode records its description and autoplay flag, loads the episode's date and
 * length from the podcast store off the main thread, and publishes the details with Attach last.
 * An Attach action then hands over the session's media controller, whose playback and metadata
 * callbacks re-render the state. The executor keeps the controller, the description and the flag
 * between calls, so Open has to come before Attach and Toggle for the episode's id to be known.
 */
package com.jaltevio.podcast.ui.player.fullscreen

import android.os.Bundle
import android.support.v4.media.MediaBrowserCompat
import android.support.v4.media.MediaDescriptionCompat
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaControllerCompat
import android.support.v4.media.session.PlaybackStateCompat
import androidx.navigation.NavArgs
import com.arkivanov.mvikotlin.core.store.Reducer
import com.arkivanov.mvikotlin.core.store.Store
import com.arkivanov.mvikotlin.core.store.StoreFactory
import com.arkivanov.mvikotlin.extensions.coroutines.CoroutineExecutor
import app.podcasts.PodcastsInitializer
import formatting.DurationFormatter
import java.text.SimpleDateFormat
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import com.jaltevio.podcast.ui.player.fullscreen.LoginEmailContract.PlayerEvent
import com.jaltevio.podcast.ui.player.fullscreen.LoginEmailContract.ViewState
import com.jaltevio.podcast.ui.player.fullscreen.PodcastPlayerStore.PlayerAction
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

/** What the full-screen player shows (states) and asks its view to do (events). */
object LoginEmailContract {
    sealed class ViewState {
        data object Initial : ViewState()
        data object NotConnected : ViewState()
        data object Loading : ViewState()
        data object Ready : ViewState()
        data object Playing : ViewState()
        data object Paused : ViewState()
        data class Error(val message: String) : ViewState()
    }

    sealed class PlayerEvent {
        data object Dismiss : PlayerEvent()
        data class SetReadOnly(val readOnly: Boolean) : PlayerEvent()
        data class ShowArtwork(val url: String?) : PlayerEvent()
        data object BindPlayClick : PlayerEvent()
        data class ShowInfo(
            val title: CharSequence,
            val description: CharSequence?,
            val date: String?,
            val duration: String?,
            val explicit: Boolean,
            val channel: String?,
        ) : PlayerEvent()
        data object Attach : PlayerEvent()
    }
}

/** What the full-screen player's view sends. */
sealed class PlayerUiEvent {
    data class Connect(
        val mediaBrowser: MediaBrowserCompat,
        val mediaDescription: MediaDescriptionCompat?,
        val autoPlay: Boolean,
        val screenWidth: Int,
    ) : PlayerUiEvent()
    data class Attach(val mediaController: MediaControllerCompat?) : PlayerUiEvent()
    data class Play(val mediaController: MediaControllerCompat, val mediaId: String) : PlayerUiEvent()
    data class Destroy(val mediaController: MediaControllerCompat?) : PlayerUiEvent()
}

/** The full-screen player's store: one episode, played and paused through the session's controller. */
interface PodcastPlayerStore : Store<PlayerAction, ViewState, PlayerEvent> {
    sealed class PlayerAction {
        /**
         * onConnected is awaited only for its first emission, and only when the browser is null or
         * not yet connected.
         */
        data class Connect(val mediaBrowser: MediaBrowserCompat?, val onConnected: Flow<Any>) : PlayerAction()
        data class Open(
            val mediaBrowser: MediaBrowserCompat,
            val mediaDescription: MediaDescriptionCompat?,
            val autoPlay: Boolean,
            val screenWidth: Int,
        ) : PlayerAction()
        data class Attach(val mediaController: MediaControllerCompat?) : PlayerAction()
        data class Toggle(val mediaController: MediaControllerCompat, val mediaId: String) : PlayerAction()
        data class Destroy(val mediaController: MediaControllerCompat?) : PlayerAction()
    }
}

/**
 * Shows the episode's details, then follows the session's playback: the episode's own state while it is the
 * session's current item, else ready to play. The play button pauses or resumes it, or plays it from its id.
 */
class PodcastPlayerExecutor : CoroutineExecutor<PlayerAction, Nothing, ViewState, ViewState, PlayerEvent>() {
    /**
     * Set by Open and read by Attach, Toggle and isCurrent. It is null after an Open without a
     * description.
     */
    private var description: MediaDescriptionCompat? = null
    /**
     * Consumed by the first Attach that has a controller, then cleared.
     */
    private var autoPlay = false
    /**
     * Non-null only between a successful Attach and the next detach; render does nothing while it
     * is null.
     */
    private var controller: MediaControllerCompat? = null

    /**
     * Both kinds of change re-render, because a metadata change can switch which item is current,
     * and that decides between this episode's state and Ready.
     */
    private val callback = object : MediaControllerCompat.Callback() {
        override fun onPlaybackStateChanged(state: PlaybackStateCompat?) = render()

        override fun onMetadataChanged(metadata: MediaMetadataCompat?) = render()
    }

    /**
     * A Toggle with an empty id falls back to the opened episode's id, or to an empty string if no
     * episode was opened.
     */
    override fun executeIntent(intent: PlayerAction) {
        when (intent) {
            is PlayerAction.Connect -> scope.launch {
                // first suspends until the flow emits, and a flow that completes without emitting
                // makes it throw.
                if (intent.mediaBrowser?.isConnected != true) intent.onConnected.first()
                dispatch(ViewState.NotConnected)
            }
            is PlayerAction.Open -> open(intent)
            is PlayerAction.Attach -> attach(intent.mediaController)
            is PlayerAction.Toggle -> toggle(intent.mediaController, intent.mediaId.ifEmpty { description?.mediaId.orEmpty() })
            is PlayerAction.Destroy -> detach()
        }
    }

    /** The episode's date and length are the program's podcast store's (whose episodes the service plays); it has no explicit flag. */
    private fun open(intent: PlayerAction.Open) {
        // Both fields are stored before the null check, so a null description still replaces any
        // earlier episode and sets autoPlay.
        description = intent.mediaDescription
        autoPlay = intent.autoPlay
        // With no episode, the view is told to dismiss and nothing else is published.
        val episode = intent.mediaDescription ?: return publish(PlayerEvent.Dismiss)
        scope.launch {
            val stored = withContext(Dispatchers.IO) {
                // blockingFirst waits on the IO thread for the store's first list. Any exception
                // gives null, so the date and length are simply left null.
                runCatching { PodcastsInitializer.getConfig().podcastsRepository.getPodcasts().blockingFirst().find { it.id == episode.mediaId } }.getOrNull()
            }
            // The date is formatted year-month-day with a fixed UK locale, so its digits and order
            // do not follow the device language.
            val date = stored?.timestamp?.let { SimpleDateFormat("yyyy-MM-dd", Locale.UK).format(it) }
            val length = stored?.duration?.let(DurationFormatter::formatSeconds)
            // A null title becomes empty text, explicit is always false, and the subtitle is
            // passed as the channel.
            publish(PlayerEvent.ShowInfo(episode.title ?: "", episode.description, date, length, false, episode.subtitle?.toString()))
            publish(PlayerEvent.ShowArtwork(episode.iconUri?.toString()))
            publish(PlayerEvent.BindPlayClick)
            publish(PlayerEvent.Attach)
        }
    }

    /** Without the session's controller the player only shows the episode (read-only). */
    private fun attach(mediaController: MediaControllerCompat?) {
        // Dropping the previous controller first keeps only one callback registered, so two
        // sessions never both drive render.
        detach()
        publish(PlayerEvent.SetReadOnly(mediaController == null))
        // With no controller the state becomes an error and the method returns here, leaving
        // autoPlay set for a later Attach.
        controller = mediaController ?: return dispatch(ViewState.Error("No connection to the podcast player"))
        mediaController.registerCallback(callback)
        // Rendering now shows the present state, since the callback fires only on later changes.
        render()
        // Autoplay starts the episode only when the session is not already on it, so reopening an
        // episode that is playing or paused leaves it as it is.
        if (autoPlay && !isCurrent(mediaController)) toggle(mediaController, description?.mediaId.orEmpty())
        // Cleared so that a later Attach does not start playback again.
        autoPlay = false
    }

    private fun toggle(mediaController: MediaControllerCompat, mediaId: String) {
        val controls = mediaController.transportControls
        // Example: if the session is on this episode and paused, play resumes it; if it is
        // playing, it pauses. If the session is on another item or none, this episode is played
        // from its id with empty extras.
        when {
            !isCurrent(mediaController) -> controls.playFromMediaId(mediaId, Bundle())
            mediaController.playbackState?.state == PlaybackStateCompat.STATE_PLAYING -> controls.pause()
            else -> controls.play()
        }
    }

    /**
     * True only when the session's current item has a non-null id equal to the opened episode's
     * id. With no metadata, or no episode opened, it is false.
     */
    private fun isCurrent(mediaController: MediaControllerCompat) =
        mediaController.metadata?.description?.mediaId.let { it != null && it == description?.mediaId }

    private fun render() {
        val mediaController = controller ?: return
        // The playback state of another item is ignored: it becomes null and falls through to
        // Ready.
        val state = mediaController.playbackState.takeIf { isCurrent(mediaController) }
        dispatch(
            when (state?.state) {
                PlaybackStateCompat.STATE_PLAYING -> ViewState.Playing
                PlaybackStateCompat.STATE_PAUSED -> ViewState.Paused
                PlaybackStateCompat.STATE_BUFFERING, PlaybackStateCompat.STATE_CONNECTING -> ViewState.Loading
                // An error without a message gives an Error with empty text.
                PlaybackStateCompat.STATE_ERROR -> ViewState.Error(state.errorMessage?.toString().orEmpty())
                else -> ViewState.Ready
            }
        )
    }

    /**
     * Does nothing when no controller is held, and nulling the field makes later render calls
     * return early.
     */
    private fun detach() {
        controller?.unregisterCallback(callback)
        controller = null
    }

    override fun dispose() {
        detach()
        super.dispose()
    }
}

/**
 * Each dispatched state replaces the previous one whole, since the reducer returns the message as
 * the new state. Every store this factory creates uses the same injected executor and its fields.
 */
class PodcastPlayerStoreFactory(private val storeFactory: StoreFactory, private val executor: PodcastPlayerExecutor) {
    fun create(): PodcastPlayerStore =
        object : PodcastPlayerStore, Store<PlayerAction, ViewState, PlayerEvent> by storeFactory.create(
            name = "PodcastPlayerStore",
            initialState = ViewState.NotConnected,
            executorFactory = { executor },
            reducer = Reducer<ViewState, ViewState> { it },
        ) {}
}

/** The full-screen player's arguments (the destination podcastPlayerFragment of the main graph). */
class PodcastPlayerFragmentArgs(
    val mediaId: String,
    val mediaDescription: MediaDescriptionCompat?,
    val autoPlay: Boolean,
    val date: String,
    val duration: Int,
    val explicit: Boolean,
    val isFromDeepLink: Boolean,
) : NavArgs {
    companion object {
        @JvmStatic
        @Suppress("DEPRECATION")
        fun fromBundle(bundle: Bundle): PodcastPlayerFragmentArgs {
            // The class loader is set so getParcelable can rebuild the MediaDescriptionCompat.
            // Absent keys give empty strings, zero, false and a null description.
            bundle.classLoader = MediaDescriptionCompat::class.java.classLoader
            return PodcastPlayerFragmentArgs(
                bundle.getString("mediaId").orEmpty(), bundle.getParcelable("mediaDescription"), bundle.getBoolean("autoPlay"),
                bundle.getString("date").orEmpty(), bundle.getInt("duration"), bundle.getBoolean("explicit"),
                bundle.getBoolean("isFromDeepLink"),
            )
        }
    }
}
