/*
 * Shows the episodes of one podcast topic, which arrives as a media description in the navigation
 * arguments, and drives the screen from an MVI view model. The fragment is both the event source
 * and the state renderer. User actions and lifecycle steps go through sendEvent into a relay that
 * the view model subscribes to, and each State comes back through render, which switches between
 * the error view and the episode list. One-off side effects arrive through handleSideEffect for
 * navigation, broadcasts and snackbars. The toolbar back action and a fragment-result listener
 * share the "podcasts_request" key, so a result of true makes the host activity refresh its
 * podcasts.
 */
package com.jaltevio.podcast.ui.list

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.support.v4.media.MediaDescriptionCompat
import android.support.v4.media.session.MediaControllerCompat
import android.view.View
import android.widget.ImageView
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.LinearLayoutManager
import adapter.ListItem
import adapter.PodcastsListAdapter
import com.arkivanov.essenty.lifecycle.essentyLifecycle
import com.bumptech.glide.Glide
import flow.FlowDestinations
import flow.ToFlowNavigatable
import com.jaltevio.podcast.MediaBrowserParentActivity
import com.jaltevio.podcast.R
import com.jaltevio.podcast.databinding.FragmentPodcastsListBinding
import com.jaltevio.sharedui.view.GeneralErrorView
import com.solrodor.library.FlavorConfig
import dagger.hilt.android.AndroidEntryPoint
import designsystem.R as DesignR
import snackbar.SnackbarHost
import helpers.SystemBarsHelper
import helpers.ToolbarHelper
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import model.Podcast.PodcastEpisode
import mvi.EventEmitter as EventSource
import mvi.StateRenderer
import network.NetworkChecker
import subjects.PublishSubject as eventRelay
import com.arkivanov.mvikotlin.core.rx.Observer
import com.arkivanov.mvikotlin.core.rx.Disposable as Subscription
import analytics.Tracker
import transformations.RoundedCornersTransform
import extensions.hideView as hide
import extensions.showView as show
import extensions.viewBinding

/**
 * Several methods cast the host activity directly, so it must be a MediaBrowserParentActivity, and
 * a ToFlowNavigatable for episode navigation.
 */
@AndroidEntryPoint
class PodcastsListFragment : BaseFragment(R.layout.fragment_podcasts_list),
    EventSource<ListEvent>,
    StateRenderer<Event.State>,
    GeneralErrorView.OnRefreshListener {

    @Inject
    lateinit var flavorConfig: FlavorConfig

    @Inject
    lateinit var networkChecker: NetworkChecker

    @Inject
    lateinit var tracker: Tracker

    /**
     * Created in initViews; stays null until the view exists, which is why every use goes through
     * a safe call.
     */
    private var adapter: PodcastsListAdapter? = null
    private var clicksJob: Job? = null
    /**
     * Built in initViews from the dimension radius; bindPodcastImage must not run before that or
     * this lateinit throws.
     */
    private lateinit var roundedCornersTransform: RoundedCornersTransform
    private var roundedCornersRadius: Int = 0
    private val binding by viewBinding(FragmentPodcastsListBinding::bind)
    private val viewModel: PodcastsListViewModel by viewModels()
    /**
     * Holds the events sent by sendEvent and hands them to whichever observers subscribe is called
     * with.
     */
    private val eventSubject = eventRelay<ListEvent>()
    private val args: PodcastsListArgs by navArgs()

    companion object Factory {
        // Puts topicKey in the arguments under "args_topic_key"; a null key is stored as a null
        // string entry.
        fun newInstance(topicKey: String?): PodcastsListFragment {
            return PodcastsListFragment().apply {
                arguments = Bundle().apply {
                    putString("args_topic_key", topicKey)
                }
            }
        }
    }

    private fun showErrorIfOffline() {
        if (!networkChecker.isConnected()) {
            showError()
        }
    }

    /**
     * Always appends one Footer after the episodes, so 3 episodes give 4 items and an empty list
     * gives just the footer.
     */
    private fun buildListItems(episodesList: List<PodcastEpisode>): List<ListItem> {
        val items = mutableListOf<ListItem>()

        episodesList.forEach { episode ->
            items.add(ListItem.Episode(episode))
        }
        items.add(ListItem.Footer)

        return items
    }

    /**
     * Publishes args.isSubscribed on the activity's fragment manager under the same request key
     * that registerResultListener watches, then leaves the screen.
     */
    private fun setResultAndPop() {
        requireActivity().supportFragmentManager.setFragmentResult(
            "podcasts_request",
            bundleOf("podcasts_result" to args.isSubscribed)
        )

        findNavController().popBackStack()
    }

    /**
     * A null or empty URL shows the bundled podcast icon centred on a tinted background. Otherwise
     * a colour placeholder fills the view and Glide loads the image with the rounded-corner
     * transform.
     */
    private fun bindPodcastImage(imageUrl: String?) {
        val placeholderColor = ContextCompat.getColor(requireActivity(), DesignR.color.colorSurfaceVariant)
        val placeholderDrawable = ColorDrawable(placeholderColor)

        if (imageUrl.isNullOrEmpty()) {
            binding.layoutPodcastHeader.ivPodcastImage.setImageDrawable(
                AppCompatResources.getDrawable(requireActivity(), R.drawable.ic_podcast)
            )
            binding.layoutPodcastHeader.ivPodcastImage.setBackgroundColor(
                ContextCompat.getColor(
                    requireContext(),
                    DesignR.color.colorSurfaceVariant
                )
            )
            binding.layoutPodcastHeader.ivPodcastImage.scaleType = ImageView.ScaleType.FIT_CENTER
        } else {
            binding.layoutPodcastHeader.ivPodcastImage.apply {
                setImageDrawable(placeholderDrawable)
                // Clears any tint set by the empty-URL branch so it cannot show behind the loaded
                // image.
                background = null
                scaleType = ImageView.ScaleType.FIT_XY
            }
            Glide.with(requireActivity())
                .load(imageUrl)
                .placeholder(placeholderDrawable)
                .transform(roundedCornersTransform)
                .into(binding.layoutPodcastHeader.ivPodcastImage)
        }
    }

    /**
     * Each episode click sends a Subscribe event with that episode's id and the topic key from the
     * arguments. Collection is tied to the view's lifecycleScope and replaces any earlier
     * collector, and nothing is collected while the adapter is null.
     */
    private fun setupClickListeners() {
        clicksJob?.cancel()
        clicksJob = adapter?.clicks()?.onEach { episode ->
            sendEvent(
                ListEvent.Subscribe(
                    podcastId = episode.id,
                    topicKey = args.topicKey
                )
            )
        }?.launchIn(viewLifecycleOwner.lifecycleScope)
    }

    /**
     * Runs for the Initial state and on refresh. When online it sends LoadEpisodes first and
     * PlayTopic second, but only when args.mediaDescription and its mediaId are non-null.
     */
    private fun loadPodcastEpisodes() {
        showContent()
        val mediaItem = args.mediaDescription
        val mediaId = mediaItem?.mediaId
        val mediaBrowser = (activity as MediaBrowserParentActivity).getMediaBrowser()

        if (networkChecker.isConnected()) {
            if (mediaItem != null && mediaId != null) {
                sendEvent(ListEvent.LoadEpisodes(mediaId))
                sendEvent(ListEvent.PlayTopic(mediaBrowser, mediaItem))
            }
        } else {
            showError()
        }
    }

    /**
     * Tied to viewLifecycleOwner, so the listener is removed with the view. Only a true result
     * asks the host activity to refresh podcasts.
     */
    private fun registerResultListener() {
        requireActivity().supportFragmentManager.setFragmentResultListener(
            "podcasts_request",
            viewLifecycleOwner
        ) { _, bundle ->
            if (bundle.getBoolean("podcasts_result")) {
                (activity as MediaBrowserParentActivity).refreshPodcasts()
            }
        }
    }

    private fun setupStatusBar() {
        SystemBarsHelper.configure(
            requireActivity(),
            SystemBarsHelper.Target.ActivityTarget(
                requireActivity()
            )
        )
    }

    /**
     * Sets up the header image transform and the list adapter. The header label, title and image
     * are filled only when a media description was passed; otherwise they keep their layout
     * defaults.
     */
    private fun initViews(view: View) {
        roundedCornersRadius = resources.getDimensionPixelSize(R.dimen.podcast_image_rounded_corners)

        roundedCornersTransform = RoundedCornersTransform(
            radius = roundedCornersRadius,
            margin = 0,
            corners = RoundedCornersTransform.Corners.ALL
        )

        adapter = PodcastsListAdapter(viewLifecycleOwner, flavorConfig, networkChecker)
        binding.rvPodcastsList.adapter = adapter
        binding.rvPodcastsList.layoutManager = LinearLayoutManager(view.context)

        // Null safety for mediaDescription
        if (args.mediaDescription != null) {
            binding.tvEpisodesLabel.text = getString(R.string.label_episodes)
            binding.layoutPodcastHeader.tvPodcastTitle.text = args.mediaDescription?.title
            bindPodcastImage(args.mediaDescription?.iconUri?.toString())
        }
    }

    /**
     * Each show helper picks an error-view type with showErrorType and sets the list visibility.
     */
    private fun showContent() {
        showErrorIfOffline()
        binding.errorView.showErrorType(0)
        show(binding.rvPodcastsList)
    }

    private fun showError() {
        binding.errorView.showErrorType(3)
        hide(binding.rvPodcastsList)
    }

    private fun showLoading() {
        binding.errorView.showErrorType(-1)
        show(binding.rvPodcastsList)
        showErrorIfOffline()
    }

    /**
     * Replaces every adapter item and redraws the whole list. It then registers the click
     * collector again each time it runs.
     */
    @SuppressLint("NotifyDataSetChanged")
    private fun showEpisodes(episodesList: List<PodcastEpisode>) {
        binding.errorView.showErrorType(-1)
        show(binding.rvPodcastsList)

        // Reads the adapter back from the RecyclerView, so a RecyclerView without a
        // PodcastsListAdapter skips the update.
        binding.rvPodcastsList.adapter.let {
            val adapter = it as? PodcastsListAdapter

            adapter?.let {
                showContent()
                adapter.setItems(buildListItems(episodesList))
                adapter.notifyDataSetChanged()
            }
        }

        setupClickListeners()

        // For a non-empty list, a main-looper task 1000 ms later shows the list again. The view
        // check stops it from touching binding after the view is destroyed.
        if (episodesList.isNotEmpty()) {
            Handler(Looper.getMainLooper()).postDelayed({
                if (view != null) {
                    binding.errorView.showErrorType(-1)
                    show(binding.rvPodcastsList)
                }
            }, 1000)
        } else {
            binding.errorView.showErrorType(4)
        }
    }

    /**
     * Does nothing unless the activity is a SnackbarHost; the message must be non-null.
     */
    private fun showSnackBar(snackBarError: String?) {
        (activity as? SnackbarHost)?.showSnackbar(snackBarError!!)
    }

    /**
     * Returns early if the activity is finishing. Otherwise it asks the host whether playback is
     * available and passes that flag, with the episode details, to the PlayEpisode destination.
     */
    private fun navigateToEpisode(
        mediaDescriptionCompat: MediaDescriptionCompat?,
        showId: String,
        duration: Int,
        publishedDate: String,
        isExplicit: Boolean
    ) {
        requireActivity().let {
            if (it.isFinishing) return
            val isPlaybackAvailable = (it as MediaBrowserParentActivity).isPlaybackAvailable()

            (requireActivity() as ToFlowNavigatable).navigate(
                FlowDestinations.PlayEpisode(
                    isPodcasts = true,
                    isPlaybackAvailable = isPlaybackAvailable,
                    mediaDescription = mediaDescriptionCompat,
                    showId = showId,
                    duration = duration,
                    publishedDate = publishedDate,
                    isExplicit = isExplicit
                )
            )
        }
    }

    /**
     * Emits straight into the relay, so every current subscriber, including the view model bound
     * in onViewCreated, receives the event.
     */
    fun sendEvent(event: ListEvent) {
        eventSubject.onNext(event)
    }

    override fun subscribe(observer: Observer<ListEvent>): Subscription =
        eventSubject.subscribe(observer)

    /**
     * None and Stale leave the screen unchanged. Content with no episodes goes to showContent and
     * non-empty content to showEpisodes. Error acts only when it carries a message, and Initial
     * starts the load.
     */
    override fun render(model: Event.State) {
        when (model) {
            Event.State.None -> return
            is Event.State.Content -> {
                when {
                    model.episodes.isEmpty() -> showContent()
                    else -> showEpisodes(model.episodes)
                }
            }

            is Event.State.Error -> model.message?.let {
                showError()
            }

            Event.State.Initial -> loadPodcastEpisodes()
            Event.State.Loading -> showLoading()
            is Event.State.Stale -> return
        }
    }

    /**
     * The error view's refresh action reruns the same load path as the Initial state.
     */
    override fun onRefresh() {
        loadPodcastEpisodes()
    }

    /**
     * Sends Disconnect with the activity's media controller before super.onDestroy, while
     * requireActivity still returns the host.
     */
    override fun onDestroy() {
        MediaControllerCompat.getMediaController(requireActivity()).let {
            sendEvent(ListEvent.Disconnect(it))
        }
        super.onDestroy()
    }

    /**
     * Binds the view model before initViews, and the result and refresh listeners are registered
     * last, after the views exist.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        ToolbarHelper.setNavigationListener(binding.toolbar) {
            setResultAndPop()
        }

        viewModel.bind(this, viewLifecycleOwner.essentyLifecycle())
        setupStatusBar()
        initViews(view)
        registerResultListener()
        binding.errorView.setOnRefreshListener(this)
    }

    /**
     * Maps each side effect to one UI action; Ignored and Other do nothing.
     */
    fun handleSideEffect(sideEffect: Event.SideEffect) {
        when (sideEffect) {
            is Event.SideEffect.NavigateToEpisode -> navigateToEpisode(
                sideEffect.mediaDescription,
                sideEffect.showId,
                sideEffect.duration,
                sideEffect.publishedDate,
                sideEffect.isExplicit
            )

            Event.SideEffect.Refresh -> requireActivity().sendBroadcast(
                Intent("com.example.podcasts.ACTION_REFRESH")
            )
            // Registers the episode-click collector again on request from the view model.
            Event.SideEffect.ObserveEpisodeClicks -> setupClickListeners()
            is Event.SideEffect.ShowError -> showSnackBar(sideEffect.message)
            is Event.SideEffect.Ignored,
            is Event.SideEffect.Other -> return
        }
    }
}
