package com.jaltevio.podcast.ui.list

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.support.v4.media.MediaDescriptionCompat
import android.support.v4.media.session.MediaControllerCompat
import android.view.View
import androidx.core.content.ContextCompat
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import com.arkivanov.essenty.lifecycle.essentyLifecycle
import com.arkivanov.mvikotlin.core.view.ViewEvents
import com.arkivanov.mvikotlin.core.view.ViewRenderer
import com.arkivanov.mvikotlin.core.rx.Disposable
import com.arkivanov.mvikotlin.core.rx.Observer
import com.jaltevio.podcast.MediaBrowserParentActivity
import com.jaltevio.podcast.R
import com.jaltevio.podcast.databinding.FragmentPodcastsShowsListBinding
import com.jaltevio.podcast.ui.list.PodcastsShowsListContract.Model
import com.jaltevio.podcast.ui.list.PodcastsShowsListContract.SideEffect
import com.jaltevio.sharedui.view.GeneralErrorView
import com.solrodor.library.FlavorConfig
import extensions.hide as gone
import extensions.viewBinding
import extensions.show as visible
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import logging.Logger
import model.PodcastShow
import flow.FlowDestinations
import network.NetworkChecker
import shows.ListItem
import shows.ShowsAdapter
import snackbar.SnackbarHost
import subjects.PublishSubject
import subjects.Subject
import systembars.SystemBarsHelper

/**
 * Renders MVIKotlin models from PodcastsShowsListViewModel and publishes ListEvents back to it.
 * The view model is bound to this fragment's view lifecycle in onViewCreated, so rendering and
 * events are tied to the current view rather than to the fragment instance.
 */
class PodcastsShowsListFragment : BaseFragment(R.layout.fragment_podcasts_shows_list),
    ViewRenderer<Model>,
    ViewEvents<ListEvent>,
    GeneralErrorView.OnRefreshListener {

    @Inject
    lateinit var flavorConfig: FlavorConfig

    @Inject
    lateinit var networkChecker: NetworkChecker

    private val binding: FragmentPodcastsShowsListBinding by viewBinding(FragmentPodcastsShowsListBinding::bind)

    /**
     * Scoped to the fragment, so it outlives view recreation, while binding to the view is redone
     * each time in onViewCreated.
     */
    private val viewModel: PodcastsShowsListViewModel by viewModels()

    /**
     * Null until setupAdapter runs from bindViews; setupClickListeners dereferences it with !!, so
     * that path must only run after onViewCreated.
     */
    private var adapter: ShowsAdapter? = null

    // The single active collector of the adapter's click flow.
    private var clicksJob: Job? = null

    // Shows the error state when there is no network
    private fun showErrorIfNoNetwork() {
        // Only the disconnected case changes the view; when connected, the caller's own state
        // update is what the user sees.
        if (!networkChecker.isConnected()) {
            showErrorState()
        }
    }

    /**
     * Shows map one to one onto Show items and a single Footer is always appended, so the result
     * has size + 1 items; an empty input gives just the Footer.
     */
    private fun mapToListItems(showsList: List<PodcastShow>): List<ListItem> {
        Logger.debug("podcast list size :   " + showsList.size)
        val items = mutableListOf<ListItem>()
        // map is used only for the side effect of adding to items; its own result is discarded.
        showsList.map { items.add(ListItem.Show(it)) }
        items.add(ListItem.Footer)
        return items
    }

    private fun openPlayer(mediaDescription: MediaDescriptionCompat, showId: String) {
        requireActivity().apply {
            if (isFinishing) return
            // The cast requires the host activity to be a MediaBrowserParentActivity; any other
            // host throws ClassCastException here.
            val isPlayerActive = (this as MediaBrowserParentActivity).isPlayerActive()
            navigate(FlowDestinations.Player(withPlay = true, isPlayerActive, mediaDescription, showId))
        }
    }

    /**
     * A new adapter is created per view, with the grid span count read from an integer resource.
     * Its click flow is collected in the view's lifecycleScope, replacing any earlier collector,
     * and each click becomes a ShowSelected event; event.show!! throws if a click carries no show.
     */
    private fun setupAdapter(view: View) {
        adapter = ShowsAdapter(viewLifecycleOwner, flavorConfig, networkChecker)
        binding.rvPodcastsShowsList.adapter = adapter
        binding.rvPodcastsShowsList.layoutManager =
            GridLayoutManager(view.context, resources.getInteger(R.integer.podcast_content_span_size))
        clicksJob?.cancel()
        clicksJob = adapter?.clicks()?.onEach { event ->
            // Notify model of click events
            sendEvent(ListEvent.ShowSelected(event.show!!))
        }?.launchIn(viewLifecycleOwner.lifecycleScope)
    }

    private fun setupClickListeners() {
        // getMediaController returns null when no controller is attached to the activity, and then
        // no collector is added.
        MediaControllerCompat.getMediaController(requireActivity())?.apply {
            clicksJob?.cancel()
            clicksJob = adapter!!.clicks().onEach { event -> sendEvent(ListEvent.ShowSelected(event.show!!)) }
                .launchIn(viewLifecycleOwner.lifecycleScope)
        }
    }

    /**
     * showContent resets the error view and hides the list first. Then either Load is sent to the
     * view model or, when offline, the error state is shown.
     */
    private fun loadShows() {
        showContent()
        if (networkChecker.isConnected()) {
            sendEvent(ListEvent.Load)
        } else {
            showErrorState()
        }
    }

    private fun registerResultListener() {
        // Registered on the activity's fragment manager under "podcasts_request" and tied to
        // viewLifecycleOwner, so the listener is removed when this view is destroyed.
        requireActivity().supportFragmentManager.setFragmentResultListener(
            "podcasts_request",
            viewLifecycleOwner
        ) { _, bundle ->
            onPodcastsResult(bundle)
        }
    }

    private fun onPodcastsResult(bundle: Bundle) {
        // getBoolean returns false for a missing key, so only an explicit true triggers the
        // refresh.
        if (bundle.getBoolean("podcasts_result")) {
            (activity as MediaBrowserParentActivity).refreshPodcasts()
        }
    }

    private fun setupWindow() {
        SystemBarsHelper.setUp(requireActivity(), SystemBarsHelper.Config.ForActivity(requireActivity()))
    }

    /**
     * The brand name is appended on its own line under the header text. The adapter is built last,
     * and showShows later finds it through the RecyclerView.
     */
    private fun bindViews(view: View) {
        binding.tvTitle.text = resources.getString(R.string.label_shows)
        binding.header.tvTitle.text = resources.getString(R.string.queue_title)
        binding.header.ivIcon.setImageDrawable(
            ContextCompat.getDrawable(requireContext(), R.drawable.ic_podcast)
        )
        binding.header.tvDescription.text = getString(R.string.label_podcast_header) + "\n" + flavorConfig.publisherName
        setupAdapter(view)
    }

    private fun showContent() {
        showErrorIfNoNetwork()
        binding.generalErrorView.showErrorType(0)
        binding.rvPodcastsShowsList.gone()
    }

    private fun showErrorState() {
        binding.generalErrorView.showErrorType(3)
        binding.rvPodcastsShowsList.gone()
    }

    private fun showLoading() {
        binding.generalErrorView.showErrorType(-1)
        binding.rvPodcastsShowsList.visible()
        showErrorIfNoNetwork()
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun showShows(podcastsList: List<PodcastShow>?) {
        binding.generalErrorView.showErrorType(-1)
        binding.rvPodcastsShowsList.visible()
        (binding.rvPodcastsShowsList.adapter as? ShowsAdapter)?.apply {
            setItems(mapToListItems(podcastsList!!))
            notifyDataSetChanged()
        }
        // mapToListItems always adds a Footer, so emptiness is judged on the source list rather
        // than on the adapter.
        if (podcastsList.isNullOrEmpty()) {
            binding.generalErrorView.showErrorType(4)
        }
        setupClickListeners()
    }

    private fun showSnackBarError(snackBarError: String?) {
        (activity as? SnackbarHost)?.showSnackbar(snackBarError!!)
    }

    fun sendEvent(event: ListEvent) {
        // A PublishSubject does not replay, so events sent before the view model subscribes are
        // dropped.
        eventSubject.onNext(event)
    }

    override fun onRefresh() {
        loadShows()
    }

    override fun render(model: Model) {
        // Used as an expression, so every Model subtype must be listed; Idle and Unhandled render
        // nothing.
        return when (model) {
            Model.Idle -> {
            }
            is Model.Error -> {
                // An Error model whose error is null leaves the view unchanged.
                if (model.error != null) {
                    showErrorState()
                } else Unit
            }
            Model.Loading -> {
                showLoading()
            }
            Model.LoadShows -> {
                // LoadShows makes the view run its network check, and when connected it sends Load
                // back to the view model.
                loadShows()
            }
            is Model.Shows -> {
                // An empty show list never reaches showShows; it goes through showContent, which
                // hides the list.
                if (model.shows.isEmpty()) {
                    showContent()
                } else {
                    showShows(model.shows)
                }
            }
            is Model.Unhandled -> {
            }
        }
    }

    /**
     * Like render, this when must cover every SideEffect subtype; Excluded and Unhandled do
     * nothing.
     */
    fun handleSideEffect(sideEffect: SideEffect) {
        return when (sideEffect) {
            is SideEffect.Excluded -> {
            }
            SideEffect.SendRefreshBroadcast -> {
                // The intent names only an action, so any receiver registered for that action can
                // receive it.
                val intent = Intent("com.jaltevio.podcasts.ACTION_REFRESH")
                requireActivity().sendBroadcast(intent)
            }
            SideEffect.SetupClickListeners -> setupClickListeners()
            is SideEffect.ShowError -> {
                showSnackBarError(sideEffect.message)
            }
            is SideEffect.OpenPlayer -> {
                openPlayer(sideEffect.mediaDescription, sideEffect.showId)
            }
            is SideEffect.Unhandled -> {
            }
        }
    }

    // Events sent from this view to the view model
    private val eventSubject: Subject<ListEvent> = PublishSubject()
    /**
     * Each observer receives only events sent after it subscribes; disposing the returned
     * Disposable stops delivery to it.
     */
    override fun events(observer: Observer<in ListEvent>): Disposable {
        return eventSubject.subscribe(observer)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Binding happens before bindViews, so the adapter and header are set up after the view
        // model is attached to this view's lifecycle.
        viewModel.bind(
            view = this,
            lifecycle = viewLifecycleOwner.essentyLifecycle()
        )

        setupWindow()

        bindViews(view)

        registerResultListener()

        // Tapping refresh in the error view calls onRefresh, which reruns loadShows.
        binding.generalErrorView.setOnRefreshListener(this)
    }

    companion object
}
