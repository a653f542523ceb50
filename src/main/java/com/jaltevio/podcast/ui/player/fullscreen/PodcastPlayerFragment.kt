/*
 * Shows one podcast episode full screen and acts as the view in an MVI loop. The view model binds
 * to it, pushes view states through render and one-off side effects through handleSideEffect, and
 * reads user intents from the events stream. Every intent (connect, attach, play, destroy) goes
 * through emitEvent into one subject, so all of them reach the same observer. Episode details come
 * from side effects first and fall back to the navigation arguments when a field is missing.
 * Leaving the screen always goes through returnResultAndPop, so the caller gets a fragment result
 * before the back stack pops.
 */
package com.jaltevio.podcast.ui.player.fullscreen

import android.content.Context
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.support.v4.media.session.MediaControllerCompat
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.ContextCompat
import androidx.core.net.toUri
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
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
import com.jaltevio.podcast.MediaBrowserParentActivity
import com.jaltevio.podcast.R
import com.jaltevio.podcast.databinding.FragmentPodcastBinding
import com.jaltevio.sharedui.OnBackPressedDelegate
import com.solrodor.news.initializer.DependencyGraph
import config.FlavorConfig
import customtabs.CustomTabsHelper
import customtabs.CustomTabsManager
import dagger.hilt.android.AndroidEntryPoint
import display.screenBounds
import extensions.hideView
import extensions.makeLinks
import extensions.showView
import extensions.viewBinding
import formatting.DurationFormatter
import helpers.SnackbarHelper
import systembars.SystemBarsHelper
import widgets.ToolbarUtils
import shared.ImageLoader
import javax.inject.Inject
import jp.wasabeef.glide.transformations.RoundedCornersTransformation
import linkdispatcher.LinkDispatcherNavigatable
import logging.Logger
import network.NetworkChecker
import subjects.PublishSubject
import subjects.Subject

/**
 * Hilt injects the lateinit fields when the fragment attaches, so they must not be read from the
 * constructor or the init block.
 */
@AndroidEntryPoint
class PodcastPlayerFragment : Fragment(R.layout.fragment_podcast),
    ViewRenderer<LoginEmailContract.ViewState>, ViewEvents<PlayerUiEvent> {

    /**
     * Ties the back-press callback to a lifecycle and is used only through registerOnBackPressed.
     */
    private val onBackPressedDelegate = OnBackPressedDelegate()
    /**
     * Built from the fragment's view with FragmentPodcastBinding::bind, so it is read only after
     * the view exists.
     */
    private val binding by viewBinding(FragmentPodcastBinding::bind)

    /**
     * Supplies the media id, media description and autoPlay flag, plus fallback date, duration (in
     * seconds) and explicit values used by bindDetails.
     */
    private val navArgs by navArgs<PodcastPlayerFragmentArgs>()
    private val viewModel by viewModels<PodcastPlayerViewModel>()
    /**
     * Bound in onStart and unbound in onStop; openCustomTab takes its session from here.
     */
    private val customTabsLauncher = CustomTabsManager()
    /**
     * events() subscribes the view model's observer to this subject, and a publish subject does
     * not replay, so anything emitted before that subscription is not delivered.
     */
    private val eventSubject: Subject<PlayerUiEvent> =
        PublishSubject()

    /**
     * Gives the drawable resource that getPlaceholderDrawable loads when an episode has no
     * artwork.
     */
    @Inject
    lateinit var flavorConfig: FlavorConfig

    /**
     * Checked on every play click, not once at bind time.
     */
    @Inject
    lateinit var networkChecker: NetworkChecker

    /**
     * Passed to CustomTabsLauncher.openCustomTab together with the URL to open.
     */
    @Inject
    lateinit var linkDispatcherNavigatable: LinkDispatcherNavigatable
    /**
     * Cache filled on the first successful getPlaceholderDrawable call.
     */
    private var placeholderDrawable: Drawable? = null
    /**
     * showArtwork always reassigns this from a dimension resource before it reads the value.
     */
    private var roundedCornersPx: Int? = null

    // As the injecting build gives them: the view model's factory, and the members from the graph when attached.
    override val defaultViewModelProviderFactory get() = DependencyGraph.init(requireContext()).podcastPlayerViewModelFactory

    override fun onAttach(context: Context) {
        DependencyGraph.init(context).inject(this)
        super.onAttach(context)
    }

    /**
     * Runs at construction and reads context through safe calls, so the result can be null here.
     */
    init {
        roundedCornersPx =
            context?.resources?.getDimensionPixelSize(R.dimen.podcast_default_image_rounded_corners)
    }

    /**
     * Sends Destroy with the activity's media controller before calling the superclass, while
     * requireActivity still returns the host.
     */
    override fun onDestroy() {
        val mediaController =
            MediaControllerCompat.getMediaController(requireActivity())
        emitEvent(
            PlayerUiEvent.Destroy(
                mediaController
            )
        )
        super.onDestroy()
    }

    override fun onStart() {
        super.onStart()

        // Holding the custom-tabs connection only between onStart and onStop means sessions exist
        // only while the screen is visible.
        customTabsLauncher.bindService(requireActivity())
    }

    override fun onStop() {
        super.onStop()

        customTabsLauncher.unbindService(requireActivity())
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        ToolbarUtils.setUpNavigation(binding.toolbar) { returnResultAndPop() }
        // Binding with the view lifecycle stops rendering when the view is destroyed, even if the
        // fragment instance stays alive on the back stack.
        viewModel.onViewCreated(this, viewLifecycleOwner.essentyLifecycle())
        configureSystemBars()
        binding.header.clPodcastHeader.showView()

        // The cast assumes the host is a MediaBrowserParentActivity; deep-link entries ask it to
        // show its back button.
        if (navArgs.isFromDeepLink) {
            (activity as MediaBrowserParentActivity).showBackButton()
        }

        // Registers against the fragment lifecycle, not the view lifecycle, and routes the back
        // press through the same path as the toolbar arrow.
        registerOnBackPressed(activity, lifecycle) { returnResultAndPop() }
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)

        // Reconnect to the media browser when restoring from a saved state
        if (savedInstanceState != null) {
            val mediaBrowser = (activity as MediaBrowserParentActivity).getMediaBrowser()
            val onConnected = (activity as MediaBrowserParentActivity).onConnected()
            viewModel.connect(mediaBrowser, onConnected)
        }
    }

    /**
     * Thin public wrapper around the delegate.
     */
    fun registerOnBackPressed(
        fragmentActivity: FragmentActivity?,
        lifecycle: Lifecycle,
        onBackPressed: () -> Unit
    ) {
        onBackPressedDelegate.bind(fragmentActivity, lifecycle, onBackPressed)
    }

    /**
     * NotConnected does not draw anything; it starts a connection, which emits a Connect event.
     * Ready and Paused both end with the play icon enabled.
     */
    override fun render(model: LoginEmailContract.ViewState) {
        when (model) {
            LoginEmailContract.ViewState.Initial -> Unit
            LoginEmailContract.ViewState.NotConnected -> connectToMediaBrowser()
            is LoginEmailContract.ViewState.Loading -> showLoading()
            is LoginEmailContract.ViewState.Ready -> resetPlayButton()
            is LoginEmailContract.ViewState.Playing -> showPauseButton()
            is LoginEmailContract.ViewState.Paused -> showPlayButton()
            is LoginEmailContract.ViewState.Error -> showError(model.message)
        }
    }

    /**
     * Each observer gets its own subscription on the shared subject.
     */
    override fun events(observer: Observer<in PlayerUiEvent>): Disposable =
        eventSubject.subscribe(observer)

    /**
     * Passes the event straight to the subject, so subscribed observers receive it synchronously.
     */
    fun emitEvent(event: PlayerUiEvent) {
        eventSubject.onNext(event)
    }

    /**
     * Attach is answered by emitting an Attach event that carries the activity's current media
     * controller.
     */
    fun handleSideEffect(sideEffect: LoginEmailContract.PlayerEvent) {
        when (sideEffect) {
            is LoginEmailContract.PlayerEvent.Dismiss -> returnResultAndPop()
            is LoginEmailContract.PlayerEvent.SetReadOnly -> setReadOnlyMode(sideEffect.readOnly)
            is LoginEmailContract.PlayerEvent.ShowArtwork -> showArtwork(sideEffect.url)
            is LoginEmailContract.PlayerEvent.BindPlayClick -> bindPlayClick()
            is LoginEmailContract.PlayerEvent.ShowInfo -> showInfo(
                sideEffect.title,
                sideEffect.description,
                sideEffect.date,
                sideEffect.duration,
                sideEffect.explicit,
                sideEffect.channel
            )
            is LoginEmailContract.PlayerEvent.Attach -> emitEvent(
                PlayerUiEvent.Attach(
                    MediaControllerCompat.getMediaController(
                        requireActivity()
                    )
                )
            )
        }
    }

    /**
     * Returns the cached drawable if present; otherwise loads it and stores it with also. If the
     * load yields null, nothing is cached and the next call tries again.
     */
    private fun getPlaceholderDrawable() =
        placeholderDrawable ?: AppCompatResources.getDrawable(
            requireActivity(),
            flavorConfig.placeholder
        ).also {
            placeholderDrawable = it
        }


    /**
     * The result goes to the activity's fragment manager under "podcasts_request" and carries the
     * deep-link flag under "podcasts_result", so a listener must be registered on that same
     * manager.
     */
    private fun returnResultAndPop() {

        requireActivity().supportFragmentManager.setFragmentResult(
            "podcasts_request",
            bundleOf("podcasts_result" to navArgs.isFromDeepLink)
        )

        // Pops only after the result is set, so the listener sees it as the previous destination
        // returns.
        findNavController().popBackStack()
    }

    /**
     * Builds the intent with a back-arrow icon and the surface colour, using the launcher's
     * current session.
     */
    private fun openCustomTab(deepLinkUrl: String) {
        val session = customTabsLauncher.getSession()

        val customTabsIntent = CustomTabsHelper.getCustomTabsIntent(
            requireActivity(),
            session,
            R.drawable.ic_arrow_back_primary,
            R.color.colorSurface
        )

        val url = deepLinkUrl.toUri()

        CustomTabsManager.openCustomTab(
            requireActivity(),
            customTabsIntent,
            url,
            linkDispatcherNavigatable
        )
    }

    /**
     * With a URL, shows a solid colorSurfaceVariant placeholder at FIT_XY and loads the image with
     * rounded corners. Without one, shows the flavor placeholder centred on black.
     */
    private fun showArtwork(artUrl: String?) {
        Logger.log("ImageUrl : $artUrl")

        roundedCornersPx =
            resources.getDimensionPixelSize(R.dimen.podcast_image_rounded_corners)

        // Uses the radius from the dimension, a margin of 0, and rounds all four corners.
        val transform = RoundedCornersTransformation(
            roundedCornersPx!!,
            0,
            RoundedCornersTransformation.CornerType.ALL
        )

        val imageUrl = artUrl
        if (!imageUrl.isNullOrEmpty()) {
            val colorSurfaceVariant = ContextCompat.getColor(requireContext(), R.color.colorSurfaceVariant)
            val placeholderDrawable = ColorDrawable(colorSurfaceVariant)

            // Setting the placeholder first stops the previous artwork from showing while the new
            // image loads.
            binding.header.ivPodcastImage.setImageDrawable(placeholderDrawable)

            // Clears the black background that the no-URL branch may have set on an earlier call.
            binding.header.ivPodcastImage.background = null
            binding.header.ivPodcastImage.scaleType = ImageView.ScaleType.FIT_XY

            ImageLoader.with(this)
                .load(imageUrl)
                .placeholder(placeholderDrawable)
                .transform(transform)
                .into(binding.header.ivPodcastImage)
        } else {
            binding.header.ivPodcastImage.setImageDrawable(getPlaceholderDrawable())
            binding.header.ivPodcastImage.setBackgroundColor(Color.BLACK)
            binding.header.ivPodcastImage.scaleType = ImageView.ScaleType.FIT_CENTER
        }
    }

    /**
     * Disables the button and replaces the icon with the progress bar; the play and pause states
     * enable the button again.
     */
    private fun showLoading() {
        binding.btnPlayPause.isEnabled = false
        binding.progressBar.visibility = View.VISIBLE
        binding.ivPlayPause.hideView()
    }

    /**
     * Sets the labels and texts from resources each time, then hands the optional fields to
     * bindDetails.
     */
    private fun showInfo(
        title: CharSequence,
        description: CharSequence?,
        formattedDate: String?,
        duration: String?,
        isExplicit: Boolean,
        channelName: String?
    ) {
        binding.lblInformation.text = getString(R.string.label_information)
        binding.lblPublished.text = getString(R.string.label_published)
        binding.lblLength.text = getString(R.string.label_length)
        binding.tvPodcastTitle.text = title
        binding.tvPodcastDescription.text = description?.toString().orEmpty()
        // Runs after the plain text is set, and may replace it with a version where the link part
        // is clickable.
        bindDescription(binding.tvPodcastDescription, description?.toString().orEmpty())
        binding.tvPlayEpisode.text = getString(R.string.label_play_episode)
        // SRC_IN tints the play or pause icon fully with colorOnPrimarySurface.
        binding.ivPlayPause.setColorFilter(
            ContextCompat.getColor(requireContext(), R.color.colorOnPrimarySurface),
            PorterDuff.Mode.SRC_IN
        )

        bindDetails(formattedDate, duration, isExplicit, channelName)
    }

    /**
     * For each field, a non-empty side-effect value wins; otherwise navArgs is used where it has a
     * value.
     */
    private fun bindDetails(
        formattedDate: String?,
        duration: String?,
        isExplicit: Boolean,
        channelName: String?
    ) {
        // The header shows the short date, a space, and the formatted duration string.
        if (!formattedDate.isNullOrEmpty()) {
            binding.tvPublishedDateText.text = DurationFormatter.DateFormatter().format(resources, formattedDate)
            binding.header.tvPodcastDate.text = DurationFormatter.DateFormatter().formatShort(resources, formattedDate) + " " + DurationFormatter.format(duration.takeUnless { it.isNullOrEmpty() } ?: DurationFormatter.formatSeconds(navArgs.duration))
        } else if (navArgs.date.isEmpty()) {
            binding.tvPublishedDateText.hideView()
        } else {
            binding.tvPublishedDateText.showView()
            binding.tvPublishedDateText.text = DurationFormatter.DateFormatter().format(resources, navArgs.date)
            // navArgs.duration is in seconds, so it passes through formatSeconds before format.
            binding.header.tvPodcastDate.text = DurationFormatter.DateFormatter().formatShort(resources, navArgs.date) + " " +
                DurationFormatter.format(
                    DurationFormatter.formatSeconds(navArgs.duration)
                )
        }
        if (!duration.isNullOrEmpty()) {
            binding.tvDuration.text = duration
        } else if (navArgs.duration != 0) {
            binding.tvDuration.text =
                DurationFormatter.formatSeconds(navArgs.duration)
        }
        if (!channelName.isNullOrEmpty()) {
            binding.tvChannelName.text = channelName
        } else if (navArgs.mediaDescription != null) {
            binding.tvChannelName.text = navArgs.mediaDescription?.subtitle.toString()
        }
        // The explicit label is shown with its text when the side effect marks the episode
        // explicit; otherwise it follows navArgs.explicit, shown when true and hidden when false.
        if (isExplicit) {
            binding.lblExplicitText.showView()
            binding.lblExplicitText.text = resources.getString(R.string.label_explicit)
        } else {
            if (navArgs.explicit) {
                binding.lblExplicitText.showView()
                binding.lblExplicitText.text = resources.getString(R.string.label_explicit)
            } else {
                binding.lblExplicitText.hideView()
            }
        }
    }

    /**
     * Same steps as resetPlayButton, used for the Paused state.
     */
    private fun showPlayButton() {
        binding.ivPlayPause.setImageResource(R.drawable.ic_pod_play)
        binding.btnPlayPause.isEnabled = true
        binding.tvPlayEpisode.text = getString(R.string.label_play_episode)
        binding.progressBar.hide()
        binding.ivPlayPause.showView()
    }

    private fun showPauseButton() {
        binding.ivPlayPause.setImageResource(R.drawable.ic_pod_pause)
        binding.btnPlayPause.isEnabled = true
        binding.tvPlayEpisode.text = getString(R.string.label_pause_episode)
        binding.progressBar.hide()
        binding.ivPlayPause.showView()
    }

    private fun setReadOnlyMode(readOnlyMode: Boolean) {
    }

    // Makes the text following "Visit " in the description open as a link
    private fun bindDescription(tv: TextView, description: String) {
        if (description.isNotEmpty()) {
            // The split ignores case, so "visit " also matches. When the marker appears more than
            // once, only the text after the last one becomes the link.
            val parts = description.split("Visit ", ignoreCase = true)
            if (parts.size > 1) {
                val link = parts.last()
                tv.makeLinks(description, link, { openCustomTab("http://$link") })
            }
        }
    }

    private fun resetPlayButton() {
        binding.ivPlayPause.setImageResource(R.drawable.ic_pod_play)
        binding.btnPlayPause.isEnabled = true
        binding.tvPlayEpisode.text = getString(R.string.label_play_episode)
        binding.progressBar.hide()
        binding.ivPlayPause.showView()
    }

    /**
     * The controller is read once when the click is bound and captured by the listener, so later
     * clicks reuse that instance.
     */
    private fun bindPlayClick() {
        val mediaController =
            MediaControllerCompat.getMediaController(requireActivity())

        binding.btnPlayPause.setOnClickListener {

            // When offline, a snackbar appears and no Play event is sent.
            if (networkChecker.isConnected){
                emitEvent(
                    PlayerUiEvent.Play(
                        mediaController!!,
                        mediaId = navArgs.mediaId
                    )
                )} else {
                SnackbarHelper.show(
                    binding.root,
                    resources.getString(R.string.error_podcast_no_connection_description_text)
                )
            }

        }
    }

    /**
     * Collects the host's media browser, the navArgs description and autoPlay flag, and the screen
     * width in pixels into one Connect event.
     */
    private fun connectToMediaBrowser() {
        val mediaBrowser = (activity as MediaBrowserParentActivity).getMediaBrowser()
        val mediaDescription = navArgs.mediaDescription
        val autoPlay = navArgs.autoPlay
        val screenWidth = screenBounds(requireActivity()).width()
        emitEvent(
            PlayerUiEvent.Connect(
                mediaBrowser,
                mediaDescription,
                autoPlay,
                screenWidth
            )
        )
    }

    private fun configureSystemBars() {
        // Applies the default system-bar style for the host activity.
        SystemBarsHelper.configure(
            requireActivity(),
            SystemBarsHelper.Style.Default(requireActivity())
        )
    }

    /**
     * Errors from the view state are shown as a snackbar on the root view.
     */
    private fun showError(errorMessage: String) {
        SnackbarHelper.show(
            binding.root,
            errorMessage
        )
    }
}
