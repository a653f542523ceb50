/*
 * Provides the video screens' fragment base and the YouTube screen's events, store, executor,
 * arguments and status-bar styling. YoutubeEvent has the same seven cases as the store's intent
 * type. The store's state starts as Idle and becomes Ready once, when the bootstrapper runs the
 * executor's action; it publishes no labels. The executor keeps the player from a Player intent
 * until a Closed intent releases it. Any other intent only logs.
 */
package com.jaltevio.video.youtube

import android.app.Activity
import android.os.Bundle
import androidx.annotation.ColorRes
import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.NavArgs
import com.arkivanov.mvikotlin.core.store.Reducer
import com.arkivanov.mvikotlin.core.store.SimpleBootstrapper
import com.arkivanov.mvikotlin.core.store.Store
import com.arkivanov.mvikotlin.core.store.StoreFactory
import com.arkivanov.mvikotlin.extensions.coroutines.CoroutineExecutor
import com.google.android.youtube.player.YouTubePlayer
import com.jaltevio.domain.model.ArticleUi
import com.jaltevio.domain.model.Topic
import com.jaltevio.video.util.VideoInput
import com.solrodor.news.initializer.DependencyGraph
import logging.Logger

/** The video screens' base: view models from the [DependencyGraph]. */
abstract class BaseFragment(@LayoutRes layout: Int) : Fragment(layout) {
    /**
     * Read on each access; requireContext throws if the fragment is not attached.
     */
    override val defaultViewModelProviderFactory: ViewModelProvider.Factory
        get() = DependencyGraph.init(requireContext()).videoViewModelFactory

    /** Whether the fragment can no longer handle a callback (detached or its view gone). */
    fun isUnavailable(): Boolean = !isAdded || view == null
}

/** What the YouTube screen sends its store. */
sealed class YoutubeEvent {
    data class Load(val videoInput: VideoInput) : YoutubeEvent()
    /**
     * Carries the player together with the screen's two listeners, which the executor installs on
     * it.
     */
    data class Player(
        val player: YouTubePlayer,
        val stateChangeListener: YouTubePlayer.PlayerStateChangeListener,
        val fullscreenListener: YouTubePlayer.OnFullscreenListener,
        val videoId: String,
        val wasRestored: Boolean,
    ) : YoutubeEvent()
    object AdStarted : YoutubeEvent()
    object Closed : YoutubeEvent()
    data class Error(val message: String) : YoutubeEvent()
    object Loaded : YoutubeEvent()
    object Started : YoutubeEvent()
}

/** The YouTube screen's store: its intents, and its states (the player may be set up once Ready). */
interface AccountCreatedContract : Store<AccountCreatedContract.DbHealthIntent, AccountCreatedContract.DbHealthSideEffect, Nothing> {
    sealed class DbHealthIntent {
        /**
         * Load has no branch of its own in the executor and is only logged.
         */
        data class Load(val videoInput: VideoInput) : DbHealthIntent()
        data class Player(
            val player: YouTubePlayer,
            val stateChangeListener: YouTubePlayer.PlayerStateChangeListener,
            val fullscreenListener: YouTubePlayer.OnFullscreenListener,
            val videoId: String,
            val wasRestored: Boolean,
        ) : DbHealthIntent()
        data object AdStarted : DbHealthIntent()
        data object Closed : DbHealthIntent()
        data class Error(val message: String) : DbHealthIntent()
        data object Loaded : DbHealthIntent()
        data object Started : DbHealthIntent()
    }

    /**
     * Used as the store's state type rather than as labels.
     */
    sealed class DbHealthSideEffect {
        object Idle : DbHealthSideEffect()
        object Ready : DbHealthSideEffect()
    }
}

class YoutubeStoreFactory(private val storeFactory: StoreFactory, private val executor: YoutubeExecutor) {
    /**
     * The label type is Nothing, so this store never publishes a label.
     */
    fun create(): AccountCreatedContract = object : AccountCreatedContract,
        Store<AccountCreatedContract.DbHealthIntent, AccountCreatedContract.DbHealthSideEffect, Nothing> by storeFactory.create(
            name = "YoutubeStore",
            initialState = AccountCreatedContract.DbHealthSideEffect.Idle,
            bootstrapper = SimpleBootstrapper(Unit),
            executorFactory = { executor },
            reducer = Reducer<AccountCreatedContract.DbHealthSideEffect, AccountCreatedContract.DbHealthSideEffect> { it },
        ) {}
}

/**
 * Plays the video once the player is up: full screen, the screen's listeners on the player, the video loaded
 * (cued again as it was when the player was restored); the player's reports are logged as the video's progress.
 */
class YoutubeExecutor : CoroutineExecutor<AccountCreatedContract.DbHealthIntent, Unit, AccountCreatedContract.DbHealthSideEffect,
    AccountCreatedContract.DbHealthSideEffect, Nothing>() {
    /**
     * Set by a Player intent and cleared by Closed; it is null before the first Player intent and
     * after any Closed.
     */
    private var player: YouTubePlayer? = null

    override fun executeAction(action: Unit) = dispatch(AccountCreatedContract.DbHealthSideEffect.Ready)

    override fun executeIntent(intent: AccountCreatedContract.DbHealthIntent) {
        when (intent) {
            is AccountCreatedContract.DbHealthIntent.Player -> {
                // apply returns the player itself, so the field holds it once it has been
                // configured.
                player = intent.player.apply {
                    setPlayerStateChangeListener(intent.stateChangeListener)
                    setOnFullscreenListener(intent.fullscreenListener)
                    setFullscreen(true)
                    // With wasRestored true loadVideo is skipped, leaving the player's current
                    // video as it is.
                    if (!intent.wasRestored) loadVideo(intent.videoId)
                }
            }
            AccountCreatedContract.DbHealthIntent.Closed -> {
                // Released and then nulled, so a second Closed does nothing.
                player?.release()
                player = null
            }
            else -> Logger.d("youtube: %s", intent)
        }
    }
}

/** The YouTube screen's arguments (as Safe Args generates them). */
class AccountCreatedFragmentArgs(val articleUi: ArticleUi?, val topic: Topic?, val content: Any?) : NavArgs {
    companion object {
        @JvmStatic
        @Suppress("DEPRECATION")
        fun fromBundle(bundle: Bundle): AccountCreatedFragmentArgs {
            bundle.classLoader = VideoInput::class.java.classLoader
            // The article is read under the key "articleUi", unlike the "article" key of the JW
            // Player arguments.
            return AccountCreatedFragmentArgs(bundle.getParcelable("articleUi"), bundle.getParcelable("topic"), bundle.getParcelable("content"))
        }
    }
}

/** The video screen's bars: black while it plays. */
object SystemBarsHelper {
    /**
     * Colored is the only style; it names a colour resource and whether the status bar is treated
     * as light.
     */
    sealed class Style {
        data class Colored(@ColorRes val statusBarColorRes: Int, val isStatusBarColorLight: Boolean) : Style()
    }

    /**
     * Does nothing for any style that is not Colored.
     */
    fun apply(activity: Activity, style: Style) {
        if (style is Style.Colored) {
            // Delegates to the SystemBarsHelper of the statusbar package, named in full because
            // this object has the same name.
            statusbar.SystemBarsHelper.setStatusBarColor(activity, style.statusBarColorRes)
            statusbar.SystemBarsHelper.setLightStatusBars(activity.window, style.isStatusBarColorLight)
        }
    }
}
