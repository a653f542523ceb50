/*
 * Plays a single video inside a nested YouTubePlayerFragment and connects it to an MVI store
 * through YoutubeViewModel. onViewCreated binds the view model, attaches the player fragment to
 * its container and builds videoInput from the navigation arguments. render then initializes the
 * player once the store reports Ready, and dispatches a Load event. Player and initialization
 * callbacks are turned into YoutubeEvent values and pushed through eventRelay, which events
 * exposes to the binder. Leaving fullscreen closes the screen by popping the back stack, and
 * onDestroyView detaches the player fragment.
 */
package com.jaltevio.video.youtube

import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.arkivanov.essenty.lifecycle.essentyLifecycle
import com.arkivanov.mvikotlin.core.view.ViewEvents
import com.arkivanov.mvikotlin.core.view.ViewRenderer
import com.arkivanov.mvikotlin.core.rx.Disposable
import com.arkivanov.mvikotlin.core.rx.Observer
import subjects.PublishSubject
import subjects.Subject
import com.google.android.youtube.player.YouTubeInitializationResult
import com.google.android.youtube.player.YouTubePlayer
import com.google.android.youtube.player.YouTubePlayerFragment
import com.jaltevio.domain.model.content.VideoContent
import com.jaltevio.video.R
import com.jaltevio.video.util.VideoInput
import com.jaltevio.video.youtube.AccountCreatedContract.DbHealthSideEffect

class YoutubeFragment :
    BaseFragment(R.layout.fragment_youtube_video),
    ViewRenderer<AccountCreatedContract.DbHealthSideEffect>,
    ViewEvents<YoutubeEvent>,
    YouTubePlayer.OnInitializedListener,
    YouTubePlayer.PlayerStateChangeListener,
    YouTubePlayer.OnFullscreenListener {

    private val viewModel: YoutubeViewModel by viewModels()

    /**
     * One player instance exists per fragment object: it is added in onViewCreated and removed in
     * onDestroyView, so a recreated view re-adds the same instance.
     */
    private var playerFragment: YouTubePlayerFragment =
        YouTubePlayerFragment.newInstance()

    private val navArgs by navArgs<AccountCreatedFragmentArgs>()

    private lateinit var videoInput: VideoInput

    private val eventRelay: Subject<YoutubeEvent> = PublishSubject()

    override fun onDestroyView() {
        // The activity's framework fragment manager is used because the player is a platform
        // fragment. Allowing state loss lets the removal commit even if the activity state was
        // already saved.
        requireActivity().fragmentManager
            .beginTransaction()
            .remove(playerFragment)
            .commitAllowingStateLoss()
        super.onDestroyView()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun render(model: AccountCreatedContract.DbHealthSideEffect) {
        when (model) {
            DbHealthSideEffect.Idle -> {}
            is DbHealthSideEffect.Ready -> {
                // Initialization is asynchronous, and its outcome arrives in
                // onInitializationSuccess or onInitializationFailure. This branch and the success
                // callback both read videoInput, so it must already be assigned.
                val devKey = getString(R.string.youtube_dev_key)
                playerFragment.initialize(devKey, this)
                dispatch(YoutubeEvent.Load(videoInput))
            }
        }
    }

    override fun events(observer: Observer<in YoutubeEvent>): Disposable =
        eventRelay.subscribe(observer)

    override fun onFullscreen(isFullScreen: Boolean) {
        // Player callbacks are ignored once the fragment can no longer handle them
        if (isUnavailable()) {
            return
        }

        // Only the exit from fullscreen closes the screen: false dispatches Closed and pops back,
        // while true is ignored.
        if (!isFullScreen) {
            dispatch(YoutubeEvent.Closed)
            findNavController().popBackStack()
        }
    }

    override fun onAdStarted() {
        dispatch(YoutubeEvent.AdStarted)
    }

    override fun onVideoStarted() {
        dispatch(YoutubeEvent.Started)
    }

    override fun onLoaded(videoId: String) {
        dispatch(YoutubeEvent.Loaded)
    }

    override fun onVideoEnded() {
        dispatch(YoutubeEvent.Closed)
    }

    override fun onError(errorReason: YouTubePlayer.ErrorReason) {
        // The enum constant name of the reason becomes the error message.
        dispatch(YoutubeEvent.Error(errorReason.name))
    }

    override fun onInitializationSuccess(
        provider: YouTubePlayer.Provider,
        youTubePlayer: YouTubePlayer,
        wasRestored: Boolean,
    ) {
        // The fragment is handed over as both the state-change listener and the fullscreen
        // listener, together with the content id and wasRestored.
        dispatch(YoutubeEvent.Player(youTubePlayer, this, this, videoInput.content.id, wasRestored))
    }

    fun dispatch(event: YoutubeEvent) {
        eventRelay.onNext(event)
    }

    override fun onInitializationFailure(
        provider: YouTubePlayer.Provider,
        youTubeInitializationResult: YouTubeInitializationResult,
    ) {
        dispatch(YoutubeEvent.Error(youTubeInitializationResult.name))
    }

    override fun onLoading() {}

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)

        viewModel.bind(this, viewLifecycleOwner.essentyLifecycle())

        val transaction =
            requireActivity().fragmentManager
                .beginTransaction()
        transaction
            .add(
                R.id.youtube_player_view_container,
                this.playerFragment,
            ).commit()

        configureFullscreen()

        // The cast throws if the navigation argument is not a VideoContent.
        videoInput = VideoInput(navArgs.articleUi, navArgs.topic, navArgs.content as VideoContent)
    }

    private fun configureFullscreen() {
        requireActivity().apply {
            SystemBarsHelper.apply(
                this, SystemBarsHelper.Style.Colored(
                    statusBarColorRes = android.R.color.black,
                    isStatusBarColorLight = false
                )
            )
        }

    }
}
