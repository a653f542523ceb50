/*
 * Hosts a JW Player video screen and connects it to a view model: the fragment renders store
 * `State`, carries out `ToggleConfig` side effects, and reports player activity as
 * `AnalyticsFormField` events. In `onViewCreated` the view model is bound to the view lifecycle,
 * the system bars are hidden, a `VideoInput` is built from the navigation arguments, and the back
 * handler is registered. A `Licensed` state sets the licence key and requests the video. The
 * `Setup` effect creates the player asynchronously and subscribes this fragment to six player
 * event types. Each callback pushes an event into `eventSubject`, and `events()` hands that
 * subject to observers.
 */
package com.jaltevio.video.jwplayer

import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowInsetsController
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.arkivanov.essenty.lifecycle.essentyLifecycle
import com.arkivanov.mvikotlin.core.view.ViewEvents
import com.arkivanov.mvikotlin.core.view.ViewRenderer
import com.arkivanov.mvikotlin.core.rx.Disposable
import com.arkivanov.mvikotlin.core.rx.Observer
import subjects.PublishSubject
import com.jwplayer.pub.api.JWPlayer
import com.jwplayer.pub.api.configuration.PlayerConfig
import com.jwplayer.pub.api.events.CompleteEvent
import com.jwplayer.pub.api.events.ErrorEvent
import com.jwplayer.pub.api.events.EventType
import com.jwplayer.pub.api.events.ExternalMetadataEvent
import com.jwplayer.pub.api.events.PauseEvent
import com.jwplayer.pub.api.events.PlayEvent
import com.jwplayer.pub.api.events.ReadyEvent
import com.jwplayer.pub.api.events.listeners.VideoPlayerEvents
import com.jwplayer.pub.api.license.LicenseUtil
import com.jwplayer.pub.api.media.playlists.ExternalMetadata
import com.jaltevio.domain.model.content.VideoContent
import com.jaltevio.sharedui.OnBackPressedDelegate
import com.jaltevio.video.R
import com.jaltevio.video.databinding.FragmentJwplayerVideoBinding
import com.jaltevio.video.jwplayer.JwPlayerStore.State
import com.jaltevio.video.jwplayer.JwPlayerStore.ToggleConfig
import com.jaltevio.video.util.VideoInput
import com.jaltevio.video.youtube.BaseFragment
import utils.isTablet
import ui.SystemBarsUtils
import extensions.viewBinding

/**
 * The fragment is its own listener for every player event type, so registration and removal both
 * pass `this@JwPlayerFragment`.
 */
internal class JwPlayerFragment :
    BaseFragment(R.layout.fragment_jwplayer_video),
    ViewRenderer<State>,
    ViewEvents<AnalyticsFormField>,
    VideoPlayerEvents.OnReadyListener,
    VideoPlayerEvents.OnExternalMetadataListener,
    VideoPlayerEvents.OnPlayListener,
    VideoPlayerEvents.OnCompleteListener,
    VideoPlayerEvents.OnErrorListener,
    VideoPlayerEvents.OnPauseListener {

    private val backPressedDelegate = OnBackPressedDelegate()

    /**
     * If the player exists and is fullscreen, back only leaves fullscreen; otherwise, including
     * before the player is created, it pops the navigation back stack.
     */
    private fun handleBack() {
        val currentPlayer = player
        if (currentPlayer != null && currentPlayer.fullscreen) {
            player?.setFullscreen(false, true)
        } else {
            findNavController().popBackStack()
        }
    }

    private val binding by viewBinding(FragmentJwplayerVideoBinding::bind)

    private val viewModel by viewModels<JwPlayerViewModel>()

    private val navArgs by navArgs<JwPlayerFragmentArgs>()

    /**
     * Set in `onViewCreated`; both the `Licensed` branch of `render` and `sendExternalMetadata`
     * read it, and reading it earlier throws `UninitializedPropertyAccessException`.
     */
    private lateinit var videoInput: VideoInput

    /**
     * Stays null until the `getPlayerAsync` callback runs, so every use goes through a safe call
     * and does nothing before then.
     */
    private var player: JWPlayer? = null

    /**
     * Resolved on first use and then cached; `requireActivity()` throws if the fragment is not
     * attached at that moment.
     */
    private val window by lazy { requireActivity().window }
    private var keepScreenOnHandler: KeepScreenOnHandler? = null

    fun registerBackHandler(
        activity: FragmentActivity?,
        lifecycle: Lifecycle,
        onBack: () -> Unit,
    ) {
        backPressedDelegate.bind(activity, lifecycle, onBackPressed = onBack)
    }

    companion object {}

    // Applies the player licence, then asks for the video to be loaded
    override fun render(model: State) {
        when (model) {
            State.Loading -> Unit
            is State.Licensed -> {
                // The key is registered with the activity before `LoadVideo` is emitted.
                LicenseUtil().setLicenseKey(requireActivity(), model.licenseKey)
                emit(
                    AnalyticsFormField.LoadVideo(
                        videoInput,
                        getString(R.string.jw_content_template_url),
                    ),
                )
            }
        }
    }

    /**
     * `Show` and `Hide` both leave `playerView` visible and differ only in whether `adLoader` is
     * shown.
     */
    fun handleSideEffect(sideEffects: ToggleConfig) {
        when (sideEffects) {
            ToggleConfig.Show -> showLoading()
            ToggleConfig.Hide -> hideLoading()
            ToggleConfig.SendMetadata -> sendExternalMetadata()
            ToggleConfig.Back -> navigateBack()
            is ToggleConfig.Setup -> setupPlayer(sideEffects.config)
        }
    }

    override fun onComplete(event: CompleteEvent) {
        emit(AnalyticsFormField.Complete)
    }

    override fun onReady(event: ReadyEvent) {
        hideLoading()
        emit(AnalyticsFormField.Ready)
    }

    override fun onPause(event: PauseEvent) {
        emit(AnalyticsFormField.Pause)
    }

    override fun onError(event: ErrorEvent) {
        // The player's error message is forwarded unchanged.
        val error = event.message
        emit(AnalyticsFormField.Error(error))
    }

    override fun onExternalMetadata(event: ExternalMetadataEvent) {
        // When the metadata comes from `sendExternalMetadata`, its id is the milestone percentage
        // (25, 50, 75 or 95), so `Progress` carries that percentage rather than a time.
        val time = event.externalMetadata.id
        emit(AnalyticsFormField.Progress(time))
    }

    override fun onPlay(event: PlayEvent) {
        emit(AnalyticsFormField.Play)
    }

    private fun showLoading() {
        binding.adLoader.show()
        binding.playerView.visibility = View.VISIBLE
    }

    /**
     * Division happens in `Double` before multiplying, so nothing is truncated: a duration of 90
     * at 25 percent gives 90 / 100 * 25 = 22.5.
     */
    private fun calculateMilestone(duration: Double, percentage: Int): Double {
        return (duration / 100) * percentage
    }

    /**
     * The percentage becomes the entry's id, and start and end are the same milestone time, so
     * each entry marks a single point in the video.
     */
    private fun createMetadata(duration: Int, percentage: Int): ExternalMetadata {
        val milestoneTime = calculateMilestone(duration.toDouble(), percentage)
        return ExternalMetadata(percentage, milestoneTime, milestoneTime)
    }

    // Milestones at 25, 50, 75 and 95 percent of the video
    private fun sendExternalMetadata() {
        // With a duration of 0, all four milestones land at 0.0; with 200, they fall at 50.0,
        // 100.0, 150.0 and 190.0.
        val duration = videoInput.content.duration
        val quarter = createMetadata(duration, 25)
        val half = createMetadata(duration, 50)
        val threeQuarters = createMetadata(duration, 75)
        val complete = createMetadata(duration, 95)

        val milestones = listOf(quarter, half, threeQuarters, complete)
        // Skipped when the player has not been created yet.
        player?.setExternalMetadata(milestones)
    }

    private fun hideLoading() {
        binding.adLoader.hide()
        binding.playerView.visibility = View.VISIBLE
    }

    fun emit(event: AnalyticsFormField) {
        // `eventSubject` is initialized at construction, so emits from lifecycle callbacks find it
        // ready.
        eventSubject.onNext(event)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        // Landscape turns fullscreen on and any other orientation turns it off; nothing happens
        // when there is no player yet.
        player?.setFullscreen(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE, true)
        super.onConfigurationChanged(newConfig)
    }

    /**
     * Undoes `hideSystemUi`: it sets the surface status bar colour and uses light status bars only
     * on devices where `isTablet()` is false.
     */
    private fun restoreSystemUi() {
        val context = requireActivity()

        SystemBarsUtils.setStatusBarColor(context, R.attr.colorSurface)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            window.decorView.windowInsetsController?.systemBarsBehavior =
                WindowInsetsController.BEHAVIOR_DEFAULT
        } else {
            // Show system bars (SDK < 31)
            @Suppress("DEPRECATION")
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        }
        SystemBarsUtils.setLightStatusBars(window, !requireActivity().isTablet())
    }

    private fun setupPlayer(config: PlayerConfig) {
        // The callback is tied to `viewLifecycleOwner`; setup, the keep-screen-on handler and
        // listener registration all happen inside it, once the player instance exists.
        binding.playerView.getPlayerAsync(requireActivity(), viewLifecycleOwner) {
            player = it

            it.setup(config)
            // Built from the player just stored, so it always refers to the current instance.
            keepScreenOnHandler = KeepScreenOnHandler(
                jwPlayer = player,
                window = requireActivity().window,
            )
            registerPlayerListeners(player)
        }
    }

    /**
     * Must register the same six event types that `onDestroy` removes.
     */
    private fun registerPlayerListeners(player: JWPlayer?) {
        player?.apply {
            addListener(EventType.READY, this@JwPlayerFragment)
            addListener(EventType.EXTERNAL_METADATA, this@JwPlayerFragment)
            addListener(EventType.PLAY, this@JwPlayerFragment)
            addListener(EventType.PAUSE, this@JwPlayerFragment)
            addListener(EventType.COMPLETE, this@JwPlayerFragment)
            addListener(EventType.ERROR, this@JwPlayerFragment)
        }
    }

    private fun navigateBack() {
        findNavController().popBackStack()
    }

    override fun onDestroy() {
        // `player` is not cleared after its listeners are removed.
        keepScreenOnHandler?.release()
        player?.apply {
            removeListener(EventType.READY, this@JwPlayerFragment)
            removeListener(EventType.EXTERNAL_METADATA, this@JwPlayerFragment)
            removeListener(EventType.PLAY, this@JwPlayerFragment)
            removeListener(EventType.PAUSE, this@JwPlayerFragment)
            removeListener(EventType.COMPLETE, this@JwPlayerFragment)
            removeListener(EventType.ERROR, this@JwPlayerFragment)
        }
        super.onDestroy()
    }

    private val eventSubject = PublishSubject<AnalyticsFormField>()

    override fun events(observer: Observer<in AnalyticsFormField>): Disposable = eventSubject.subscribe(observer)

    override fun onDestroyView() {
        // Pairs with `hideSystemUi` in `onViewCreated`, so the bars are restored each time the
        // view is torn down.
        restoreSystemUi()
        super.onDestroyView()
    }

    /**
     * On API 31 and above, only the bar behaviour is changed, so a swipe reveals transient bars;
     * older versions set immersive fullscreen flags directly.
     */
    private fun hideSystemUi() {
        val context = requireActivity()

        SystemBarsUtils.setStatusBarColor(context, android.R.color.black)
        SystemBarsUtils.setLightStatusBars(window, false)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            window.decorView.windowInsetsController?.systemBarsBehavior =
                WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
        } else {
            // Hide the status bar (SDK < 31)
            @Suppress("DEPRECATION")
            window.decorView.systemUiVisibility = (
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            or View.SYSTEM_UI_FLAG_FULLSCREEN
                            or View.SYSTEM_UI_FLAG_IMMERSIVE
                    )
        }
    }

    override fun onStart() {
        super.onStart()
        // Fires on every `onStart`, so returning to this screen emits `Start` again.
        emit(AnalyticsFormField.Start)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Binding uses the view lifecycle, while the back handler below uses the fragment
        // lifecycle.
        viewModel.bind(
            view = this,
            lifecycle = viewLifecycleOwner.essentyLifecycle(),
        )
        hideSystemUi()

        val article = navArgs.article
        val topic = navArgs.topic
        // The cast throws `ClassCastException` if the argument is not a `VideoContent`.
        val content = navArgs.content as VideoContent

        videoInput =
            VideoInput(
                articleUi = article,
                topic = topic,
                content = content,
            )

        registerBackHandler(activity, lifecycle) {
            handleBack()
        }
    }
}
