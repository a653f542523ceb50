/*
 * Holds the JW Player screen's inputs, its store's states and labels, the executor that turns
 * inputs into labels, its argument parser and a keep-screen-on handler. The store starts in
 * Loading; its bootstrapper runs the executor's action once, which dispatches Licensed with the
 * injected key, and the reducer makes each dispatched value the new state. After that every input
 * from the view is logged, and only LoadVideo, Ready, Error and Complete produce labels that the
 * view acts on. KeepScreenOnHandler stands apart from the store and reacts straight to the
 * player's own events.
 */
package com.jaltevio.video.jwplayer

import android.os.Bundle
import android.view.Window
import android.view.WindowManager
import androidx.navigation.NavArgs
import com.arkivanov.mvikotlin.core.store.Reducer
import com.arkivanov.mvikotlin.core.store.SimpleBootstrapper
import com.arkivanov.mvikotlin.core.store.Store
import com.arkivanov.mvikotlin.core.store.StoreFactory
import com.arkivanov.mvikotlin.extensions.coroutines.CoroutineExecutor
import com.jaltevio.domain.model.ArticleUi
import com.jaltevio.domain.model.Topic
import com.jaltevio.video.util.VideoInput
import com.jwplayer.pub.api.JWPlayer
import com.jwplayer.pub.api.configuration.PlayerConfig
import com.jwplayer.pub.api.events.CompleteEvent
import com.jwplayer.pub.api.events.EventType
import com.jwplayer.pub.api.events.PauseEvent
import com.jwplayer.pub.api.events.PlayEvent
import com.jwplayer.pub.api.events.listeners.VideoPlayerEvents
import logging.Logger

/** What the JW Player screen sends its store: the video to load, and the player's reports. */
sealed class AnalyticsFormField {
    /**
     * The template is a format string whose placeholder takes the video id; for example
     * "v/%s.json" with id "abc" gives "v/abc.json".
     */
    data class LoadVideo(val videoInput: VideoInput, val contentTemplateUrl: String) : AnalyticsFormField()
    data class Error(val message: String?) : AnalyticsFormField()
    /**
     * Like Start, Play and Pause, this is only logged by the executor and leads to no label.
     */
    data class Progress(val milestone: Int) : AnalyticsFormField()
    data object Start : AnalyticsFormField()
    data object Ready : AnalyticsFormField()
    data object Play : AnalyticsFormField()
    data object Pause : AnalyticsFormField()
    data object Complete : AnalyticsFormField()
}

/** The JW Player screen's store: licensed once up; its labels set the player up and drive the screen. */
interface JwPlayerStore : Store<AnalyticsFormField, JwPlayerStore.State, JwPlayerStore.ToggleConfig> {
    /**
     * Loading is the state before the bootstrapper runs; Licensed follows it once and holds the
     * key given to the executor.
     */
    sealed class State {
        data object Loading : State()
        data class Licensed(val licenseKey: String) : State()
    }

    /**
     * One-shot instructions to the view; Setup carries the player configuration built from the
     * playlist url.
     */
    sealed class ToggleConfig {
        data object Show : ToggleConfig()
        data object Hide : ToggleConfig()
        data object SendMetadata : ToggleConfig()
        data object Back : ToggleConfig()
        data class Setup(val config: PlayerConfig) : ToggleConfig()
    }
}

class JwPlayerStoreFactory(private val storeFactory: StoreFactory, private val executor: JwPlayerExecutor) {
    /**
     * The reducer returns the dispatched value unchanged, so the state is always the last value
     * the executor dispatched.
     */
    fun create(): JwPlayerStore = object : JwPlayerStore,
        Store<AnalyticsFormField, JwPlayerStore.State, JwPlayerStore.ToggleConfig> by storeFactory.create(
            name = "JwPlayerStore",
            initialState = JwPlayerStore.State.Loading,
            bootstrapper = SimpleBootstrapper(Unit),
            executorFactory = { executor },
            reducer = Reducer<JwPlayerStore.State, JwPlayerStore.State> { it },
        ) {}
}

/**
 * Licenses the player, then sets it up with the video's playlist (the content template filled with the video id);
 * once ready the screen sends the progress milestones, at the end it goes back. The player's reports are logged.
 */
class JwPlayerExecutor(private val licenseKey: String) :
    CoroutineExecutor<AnalyticsFormField, Unit, JwPlayerStore.State, JwPlayerStore.State, JwPlayerStore.ToggleConfig>() {

    /**
     * Runs once at store start through SimpleBootstrapper(Unit), which moves the state from
     * Loading to Licensed.
     */
    override fun executeAction(action: Unit) = dispatch(JwPlayerStore.State.Licensed(licenseKey))

    override fun executeIntent(intent: AnalyticsFormField) {
        // Every input is logged here, before the when, including those that have no further
        // effect.
        Logger.d("jwplayer: %s", intent)
        when (intent) {
            is AnalyticsFormField.LoadVideo -> {
                // Show is published before Setup, so the view receives the two labels in that
                // order.
                publish(JwPlayerStore.ToggleConfig.Show)
                // With no placeholder in the template, String.format ignores the id and returns
                // the template unchanged; with more placeholders than arguments it throws
                // MissingFormatArgumentException out of executeIntent.
                val playlistUrl = intent.contentTemplateUrl.format(intent.videoInput.content.videoId)
                publish(JwPlayerStore.ToggleConfig.Setup(PlayerConfig.Builder().playlistUrl(playlistUrl).build()))
            }
            // The view is asked to send its metadata only after the player reports it is ready.
            AnalyticsFormField.Ready -> publish(JwPlayerStore.ToggleConfig.SendMetadata)
            is AnalyticsFormField.Error -> publish(JwPlayerStore.ToggleConfig.Hide)
            // Reaching the end of the video sends the screen back.
            AnalyticsFormField.Complete -> publish(JwPlayerStore.ToggleConfig.Back)
            else -> Unit
        }
    }
}

/** The JW Player screen's arguments (as Safe Args generates them). */
class JwPlayerFragmentArgs(val article: ArticleUi?, val topic: Topic?, val content: Any?) : NavArgs {
    companion object {
        @JvmStatic
        @Suppress("DEPRECATION")
        fun fromBundle(bundle: Bundle): JwPlayerFragmentArgs {
            // The class loader must be set before getParcelable so the Bundle can find the app's
            // Parcelable classes while unparcelling them.
            bundle.classLoader = VideoInput::class.java.classLoader
            // A key that is absent yields null for that argument.
            return JwPlayerFragmentArgs(bundle.getParcelable("article"), bundle.getParcelable("topic"), bundle.getParcelable("content"))
        }
    }
}

/** Keeps the screen on while the player plays. */
class KeepScreenOnHandler(private val jwPlayer: JWPlayer?, private val window: Window) :
    VideoPlayerEvents.OnPlayListener, VideoPlayerEvents.OnPauseListener, VideoPlayerEvents.OnCompleteListener {

    /**
     * Registers itself for play, pause and complete; with a null player nothing is registered and
     * the window flag is never touched.
     */
    init {
        jwPlayer?.addListener(EventType.PLAY, this)
        jwPlayer?.addListener(EventType.PAUSE, this)
        jwPlayer?.addListener(EventType.COMPLETE, this)
    }

    /**
     * The window stays on only between a play event and the next pause or complete.
     */
    override fun onPlay(event: PlayEvent) = window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

    override fun onPause(event: PauseEvent) = window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

    override fun onComplete(event: CompleteEvent) = window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

    /**
     * Clears the flag as well, so a release during playback does not leave the screen kept on,
     * then removes the three listeners added in init.
     */
    fun release() {
        window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        jwPlayer?.removeListener(EventType.PLAY, this)
        jwPlayer?.removeListener(EventType.PAUSE, this)
        jwPlayer?.removeListener(EventType.COMPLETE, this)
    }
}
