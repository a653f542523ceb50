/*
 * Shows the home feed: a grid of teasers under a collapsing app bar, with a topic spinner that
 * jumps to sections of the feed. The view model, bound in onViewCreated, pushes each State to
 * render and each SideEffect to handleSideEffect. User actions from the adapter, swipe refresh,
 * the error view and the lifecycle go back out as LoginEvent values through eventSubject. The list
 * scroll position and the app bar offset and range are saved to the activity-scoped ScrollStore in
 * onStop and restored on the next render that has items; scroll results sent back by other screens
 * take precedence. Header sizes are measured once on the first layout, and each later app bar
 * offset change rescales and recolours the header from those sizes.
 */
package com.jaltevio.topic.ui.homefeed

import android.app.Activity
import android.content.res.ColorStateList
import android.os.Bundle
import android.view.View
import android.view.ViewTreeObserver
import android.widget.ArrayAdapter
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.ContextCompat
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator
import com.arkivanov.essenty.lifecycle.essentyLifecycle
import com.google.android.material.appbar.AppBarLayout
import com.jaltevio.domain.model.ArticleUi
import com.jaltevio.domain.model.auth.AuthEntry
import com.jaltevio.domain.model.auth.SsoEventOrigin
import com.jaltevio.domain.model.auth.Trigger
import com.jaltevio.domain.util.SubscriptionTrigger
import flow.FlowDestinations
import flow.ToFlowNavigatable
import com.jaltevio.sharedui.delegate.LoginDelegate
import com.jaltevio.sharedui.view.GeneralErrorView
import com.jaltevio.teaser.model.InFeedPlacementClick
import com.jaltevio.teaser.model.TeaserAdapterClick
import com.jaltevio.teaser.model.TeaserArticleClick
import com.jaltevio.teaser.model.TeaserItem
import com.jaltevio.teaser.model.TopicAdapterClick
import com.jaltevio.topic.databinding.FragmentHomeFeedBinding
import snackbar.SnackbarHost as TeaserListView
import com.jaltevio.topic.ui.homefeed.HomeFeedStore.SideEffect
import com.jaltevio.topic.ui.homefeed.HomeFeedStore.State
import com.jaltevio.topic.view.SnappedGridLayoutManager
import config.FlavorConfig
import dagger.hilt.android.AndroidEntryPoint
import extensions.blend
import extensions.hide
import extensions.isActivityDestroyed
import extensions.isActivityGone
import extensions.isPresent
import extensions.isViewAvailable
import extensions.show
import extensions.viewBinding
import formatting.TeaserDateFormatter
import helpers.SnackbarUtils
import helpers.SystemBarsHelper
import images.ImageRatioResolver
import javax.inject.Inject
import kotlin.math.roundToInt
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import lifecycleutils.debounced
import logging.Logger
import login.LoginRepository
import mvi.StateRenderer
import mvi.EventEmitter as ToolbarHost
import network.NetworkChecker
import notifications.NotificationsRepository
import observables.Observer
import observables.Subscription
import scroll.ScrollStore
import settings.ConfigRepository
import subjects.EventSubject
import subjects.EventSubjects
import subscription.SubscriptionRepository
import teaserlist.TeaserAdapterCallbacks
import teaserlist.TeaserAdapterConfig
import teaserlist.TeaserAdapterConfigImpl
import teaserlist.TeaserListAdapter
import tracking.FragmentTracker

/**
 * Receives states through StateRenderer<State> and exposes outgoing events through
 * ToolbarHost<LoginEvent> via subscribe; the layout id is handed to BaseFragment and bound lazily
 * through binding.
 */
@AndroidEntryPoint
class HomeFeedFragment :
    BaseFragment(topic.R.layout.fragment_home_feed),
    StateRenderer<State>,
    ToolbarHost<LoginEvent> {

    @Inject lateinit var networkChecker: NetworkChecker
    @Inject lateinit var flavorConfig: FlavorConfig
    @Inject lateinit var timeFormatter: TeaserDateFormatter
    @Inject lateinit var imageRatioResolver: ImageRatioResolver
    @Inject lateinit var userSession: LoginRepository

    @Inject lateinit var subscriptionRepository: SubscriptionRepository

    @Inject lateinit var homeFeedViewModelFactory: HomeFeedViewModelFactory
    @Inject lateinit var configRepository: ConfigRepository

    @Inject
    lateinit var notificationsRepository: NotificationsRepository

    /**
     * Assigned in setupListAdapter; its callbacks are getters, so each access reads the fragment's
     * current values instead of a copy taken at setup.
     */
    private lateinit var adapterConfig: TeaserAdapterConfig
    /**
     * Assigned in setupListAdapter; isUiReady checks that it is initialized, so states that arrive
     * before setup are ignored by render.
     */
    internal lateinit var teaserListAdapter: TeaserListAdapter
    private val loginDelegate: LoginDelegate = LoginDelegate()

    /**
     * Measured on the first global layout and 0 until then; bindTopicSpinner adds it to the
     * drop-down offset.
     */
    internal var spinnerHeight: Int = 0
    /**
     * Set from fragment results sent back by other screens; while non-null it wins over the
     * ScrollStore position in restoreScrollPosition, and clearScrollPosition resets it after a
     * successful scroll.
     */
    private var pendingScrollPosition: Int? = null

    /**
     * Built by Event.Factory from the injected factory and subscription repository and scoped to
     * this fragment.
     */
    private val viewModel: Event by viewModels {
        Event.Factory.create(homeFeedViewModelFactory, subscriptionRepository)
    }

    /**
     * Scoped to the activity, so the saved scroll position and app bar values outlive this
     * fragment's view and are read back when the view is rebuilt.
     */
    private val scrollStore: ScrollStore by activityViewModels()
    /**
     * Last vertical offset reported by the app bar: 0 when fully expanded and negative as it
     * collapses; the listener skips unchanged values and onStop saves it.
     */
    private var appBarOffset = 0
    /**
     * Holds totalScrollRange multiplied by -1, so it has the same sign as the offset and
     * toToolbarPercent yields 0 to 100.
     */
    private var appBarScrollRange = 0

    /**
     * Full logo height and title width, captured once on the first global layout;
     * updateHeaderLayout scales these values, so a header update before that layout scales from 0.
     */
    internal var headerHeight = 0
    internal var titleWidth = 0

    internal val binding: FragmentHomeFeedBinding by viewBinding(
        FragmentHomeFeedBinding::bind,
    )

    /**
     * Read from resources on first access, which needs the fragment attached; the same holds for
     * the span sizes and isTablet below.
     */
    internal val teaserListSpanCount: Int by lazy {
        resources.getInteger(teaser.R.integer.teaser_list_span_count)
    }
    internal val largeTeaserSpanSize: Int by lazy {
        resources.getInteger(teaser.R.integer.teaser_list_span_size_large_teaser)
    }
    internal val smallTeaserSpanSize: Int by lazy {
        resources.getInteger(teaser.R.integer.teaser_list_span_size_small_teaser)
    }
    internal val isTablet: Boolean by lazy { resources.getBoolean(design.R.bool.is_tablet) }

    init {
        FragmentTracker.track(this)
    }

    /**
     * Carries every LoginEvent this fragment emits; subscribe hands observers to it.
     */
    private val eventSubject: EventSubject<LoginEvent> = EventSubjects.create()

    /**
     * Maps each side effect to exactly one navigation or UI action; Navigate is not handled here
     * and is re-emitted as a Forwarded event for the observer to handle.
     */
    fun handleSideEffect(sideEffect: SideEffect) {
        when (sideEffect) {
            is SideEffect.Navigate        -> emitEvent(LoginEvent.Forwarded(sideEffect.event))
            is SideEffect.OpenTopic       -> openTopic(sideEffect.topicKey, sideEffect.topicName, sideEffect.position)
            is SideEffect.OpenArticleList -> openArticleList(sideEffect.position, sideEffect.articleIds)
            is SideEffect.OpenArticle     -> openTeaserArticle(sideEffect.teaserArticleClick)
            is SideEffect.OpenTagTopic    -> openTagTopic(sideEffect.topicKey, sideEffect.tagName, sideEffect.position)
            is SideEffect.RefreshTeaserItem -> refreshTeaserItem(sideEffect.position)
            is SideEffect.ShowSavedArticle -> showSavedArticleSnackbar(sideEffect.isSaved)
            is SideEffect.OpenSso         -> openSsoEvent(sideEffect.eventOrigin)
            is SideEffect.OpenAccountCreated -> openAccountCreated(sideEffect.email)
            is SideEffect.OpenSubscription -> openSubscription(sideEffect.trigger)
        }
    }

    // ── Render ────────────────────────────────────────────────────────────────

    override fun render(model: State) {
        // Stops here until the adapter exists, the activity is present and the view is created.
        if (!isUiReady()) return

        if (activity.isActivityDestroyed) {
            Logger.debug("Activity is null, finishing or being destroyed, so stop now.")
            return
        }

        when {
            // Checks run in priority order: an error wins over loading, loading wins over items,
            // and only otherwise is the snackbar shown.
            model.error != null -> {
                Logger.error(model.error)

                // The error type depends only on connectivity at render time: 1 when offline, 2
                // when online; the refresh list is hidden in both cases.
                if (!networkChecker.isOnline) {
                    showErrorState(1)
                } else {
                    showErrorState(2)
                }

                binding.nsvHomeFeedErrorView.show()
            }
            // Loading reuses the error container with type 0 and hides the refresh list until
            // items arrive.
            model.isLoading -> {
                binding.errorViewHomeFeed.showErrorType(0)
                binding.srlHomeFeedFragment.visibility = View.GONE
                binding.nsvHomeFeedErrorView.show()
            }
            // The topic count is passed so the spinner and label tracker can compare it with the
            // labels found; null topics count as 0.
            !model.items.isNullOrEmpty() -> {
                val newData = model.items
                bindTeaserData(newData, model.topics?.size ?: 0)
                showContentState()
            }

            else -> {
                // Reached when there is no error, loading has finished and items are null or
                // empty.
                showLoadingErrorSnackbar()
            }
        }
    }

    /**
     * True only when setupListAdapter has run, the activity is not gone and the view exists.
     */
    private fun isUiReady(): Boolean =
        this::teaserListAdapter.isInitialized && !activity.isActivityGone && view != null

    /**
     * Drops clicks whose position is negative or that arrive after the activity is gone.
     */
    internal fun TopicAdapterClick.isValidClick(): Boolean =
        position >= 0 && !activity.isActivityGone

    /**
     * Pushes the event to every observer that registered through subscribe.
     */
    fun emitEvent(event: LoginEvent) {
        eventSubject.onNext(event)
    }

    // ── UI helpers ────────────────────────────────────────────────────────────

    private fun showErrorState(errorType: Int) {
        // Hides the list and shows the given error type; the caller makes the error container
        // visible.
        binding.srlHomeFeedFragment.visibility = View.GONE
        binding.errorViewHomeFeed.showErrorType(errorType)
    }

    /**
     * Undoes both the error and loading layouts: error type -1, error container hidden, refresh
     * list shown.
     */
    private fun showContentState() {
        binding.errorViewHomeFeed.showErrorType(-1)
        binding.nsvHomeFeedErrorView.hide()
        binding.srlHomeFeedFragment.show()
    }

    /**
     * Order matters: the list is submitted before restoring scroll, the refresh indicator is
     * stopped, and only then are the spinner, labels and app bar state rebuilt from the same
     * items.
     */
    private fun bindTeaserData(newData: List<TeaserItem>, topicsNumber: Int) {
        teaserListAdapter.submitList(newData)
        restoreScrollPosition()
        binding.srlHomeFeedFragment.isRefreshing = false
        bindTopicSpinner(collectSpinnerItems(newData), topicsNumber)
        updateTopicLabels(buildLabelMap(newData), topicsNumber)
        restoreAppBarState()
    }

    /**
     * Keeps only topic labels as (feed position, name); for example labels at 3 and 10 give [(3,
     * name), (10, name)].
     */
    private fun collectSpinnerItems(items: List<TeaserItem>): List<Pair<Int, String>> =
        items.filterIsInstance<TeaserItem.TopicLabel>().map { Pair(it.position, it.name) }

    /**
     * Registered on each render with items; a new listener for the same request key replaces the
     * previous one, and it is removed with the view lifecycle.
     */
    private fun restoreScrollPosition() {
        requireActivity().supportFragmentManager.setFragmentResultListener(
            "teaserScrollPositionRequest",
            viewLifecycleOwner,
        ) { _, bundle -> handleScrollPositionResult(bundle) }

        // A pending position from a fragment result takes precedence; otherwise the position saved
        // in ScrollStore at onStop is used.
        val pendingPosition = pendingScrollPosition
        if (pendingPosition == null) {
            scrollStore.scrollPosition()?.let { position ->
                Logger.debug("#restoring home feed scroll position: $position")
                // Posted so the scroll runs after the current frame, once the newly submitted
                // items can be laid out.
                binding.rvHomeFeed.post { scrollToRestoredPosition(position) }
            }
        } else {
            Logger.debug("#restoring home feed scroll position: $pendingPosition")
            // Without a layout manager there is nothing to scroll, so the pending position is kept
            // for a later render.
            if (binding.rvHomeFeed.layoutManager == null) return
            binding.rvHomeFeed.post { scrollToRestoredPositionAfterLayout(pendingPosition) }
        }
    }

    // The article and topic screens report where the feed should resume scrolling
    private fun handleScrollPositionResult(resultBundle: Bundle) {
        // Missing keys fall back to the current pending position, or 0 when none is pending.
        val defaultValue = pendingScrollPosition ?: 0

        if (resultBundle.containsKey("teaserScrollPosition")) {
            val position = resultBundle.getInt("teaserScrollPosition", defaultValue)
            // The teaser position is converted by TeaserItem.nearestIndexOf against the items the
            // adapter currently shows.
            pendingScrollPosition =
                TeaserItem.nearestIndexOf(teaserListAdapter.currentItems(), position)
        }

        // Checked after the teaser key, so when a bundle holds both keys the topic position wins.
        if (resultBundle.containsKey("topicScrollPosition")) {
            pendingScrollPosition = resultBundle.getInt("topicScrollPosition", defaultValue)
        }
    }

    /**
     * Runs only when ScrollStore holds both an offset and a range; a range of 0 is skipped because
     * updateHeaderLayout divides by it.
     */
    private fun restoreAppBarState() {
        val offset = scrollStore.appBarOffset() ?: return
        val range = scrollStore.appBarRange() ?: return
        if (range != 0) {
            updateHeaderLayout(offset, range)

            // Expands unless the stored offset equals the stored range; for example offset -200
            // with range -200 collapses the bar and offset -50 expands it.
            binding.layoutHomeFeedAppBar.appbarHomeFeed
                .setExpanded(scrollStore.appBarOffset() != range)
            appBarOffset = offset
            appBarScrollRange = range
            // Clearing the stored offset makes this a one-time restore: later renders return at
            // the first check until onStop saves again.
            scrollStore.saveAppBarOffset(null)
        }
    }

    /**
     * Keys are feed positions of topic labels mapped to (name, key).
     */
    private fun updateTopicLabels(labelsList: Map<Int, Pair<String, String>>, topicsNumber: Int) {
        if (labelsList.size <= topicsNumber) {
            // Existing scroll listeners are cleared only when there are no more labels than
            // topics; a new ScrollSectionTracker is always added afterwards.
            binding.rvHomeFeed.clearOnScrollListeners()
        }

        binding.rvHomeFeed.addOnScrollListener(
            ScrollSectionTracker(
                labelsList,
                this,
            ),
        )
    }

    // ── Adapter setup ─────────────────────────────────────────────────────────

    private fun setupListAdapter() {
        // Builds the adapter config before the adapter itself; the landscape check and timestamp
        // formatter are objects bound to this fragment.
        adapterConfig = TeaserAdapterConfigImpl(
            callbacks = object : TeaserAdapterCallbacks {
                override val isTablet: Boolean get() = this@HomeFeedFragment.isTablet
                override val animateImages: Boolean get() = flavorConfig.isTeaserAnimated
                override val spanCount: Int get() = teaserListSpanCount
                override val largeTeaserSpanSize: Int get() = this@HomeFeedFragment.largeTeaserSpanSize
                override val smallTeaserSpanSize: Int get() = this@HomeFeedFragment.smallTeaserSpanSize
                override val isScreenOrientationLandscape: () -> Boolean
                    get() = LandscapeChecker(this@HomeFeedFragment)
                override val formatTimeStamp: (Long) -> String
                    get() = TimestampFormatter(this@HomeFeedFragment)
                override val canShowPushNotificationPermission: Boolean get() = configRepository.isFeatureEnabled
            },
            imageRatioResolver = imageRatioResolver,
            placeholderDrawable = AppCompatResources.getDrawable(requireContext(), flavorConfig.placeholderRes)!!,
        )

        // Takes viewLifecycleOwner, so it is tied to the current view, not to the fragment
        // instance.
        teaserListAdapter = TeaserListAdapter(
            teaserAdapterConfig = adapterConfig,
            lifecycleOwner = viewLifecycleOwner,
            isAnimated = flavorConfig.isTeaserAnimated,
            notificationsRepository = notificationsRepository,
        )

        // Map adapter clicks to events
        teaserListAdapter.teaserClicks()
            .onEach { click ->
                click as TeaserAdapterClick
                if (click.isValidClick()) emitEvent(LoginEvent.TeaserOpened(click.toTeaserArticleClick()))
            }
            .launchIn(viewLifecycleOwner.lifecycleScope)

        teaserListAdapter.teaserSaves()
            .onEach { click ->
                click as TeaserAdapterClick
                if (click.isValidClick()) emitEvent(LoginEvent.TeaserSaveRequested(click.toTeaserArticleClick()))
            }
            .launchIn(viewLifecycleOwner.lifecycleScope)

        teaserListAdapter.teaserShares()
            .onEach { click ->
                click as TeaserAdapterClick
                if (click.isValidClick()) emitEvent(LoginEvent.TeaserShareRequested(click.toTeaserArticleClick()))
            }
            .launchIn(viewLifecycleOwner.lifecycleScope)

        teaserListAdapter.teaserMoreClicks()
            .onEach { click ->
                click as TeaserAdapterClick
                if (click.isValidClick()) emitEvent(LoginEvent.TeaserMoreRequested(click.toTeaserArticleClick()))
            }
            .launchIn(viewLifecycleOwner.lifecycleScope)

        // Topic clicks skip the isValidClick check and are emitted with their raw position.
        teaserListAdapter.topicClicks()
            .onEach { click ->
                click as TopicAdapterClick.OpenTopic
                emitEvent(LoginEvent.OpenTopic(click.topicKey, click.topicName, click.position))
            }
            .launchIn(viewLifecycleOwner.lifecycleScope)

        // Any retry click becomes RetryRequested; the click's value is not used.
        teaserListAdapter.retryClicks()
            .onEach { emitEvent(LoginEvent.RetryRequested) }
            .launchIn(viewLifecycleOwner.lifecycleScope)

        teaserListAdapter.inFeedPlacementClicks()
            .onEach { click ->
                click as InFeedPlacementClick.PushNotificationsPermission
                // The permission is requested only when the click reports granted as true; other
                // clicks are ignored.
                if (click.granted) notificationsRepository.requestPermission(requireActivity())
            }
            .launchIn(viewLifecycleOwner.lifecycleScope)

        // Every subscription click shows the notifications prompt; the click's value is not used.
        teaserListAdapter.subscriptionClicks()
            .onEach { notificationsRepository.showPrompt(requireActivity()) }
            .launchIn(viewLifecycleOwner.lifecycleScope)

        (binding.rvHomeFeed.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        // The adapter is attached here, but the layout manager is set afterwards in setupView.
        binding.rvHomeFeed.adapter = teaserListAdapter
    }

    // ── Layout helpers ────────────────────────────────────────────────────────

    private fun createLayoutManager(activity: Activity?): GridLayoutManager =
        SnappedGridLayoutManager(activity, teaserListSpanCount).apply {
            // Span sizes per item come from GridSpanSizeLookup, built from the activity and this
            // fragment, over teaserListSpanCount columns.
            spanSizeLookup = GridSpanSizeLookup(requireActivity(), this@HomeFeedFragment)
        }

    private fun bindTopicSpinner(
        spinnerItems: List<Pair<Int, String>>,
        topicsNumber: Int,
    ) {
        // Built only once, while the spinner has no adapter, and only when the number of labels
        // equals topicsNumber, so partial feeds leave the spinner empty.
        if (binding.layoutHomeFeedAppBar.spinnerHomeFeed.adapter == null &&
            spinnerItems.size == topicsNumber
        ) {
            val adapter = ArrayAdapter(
                requireActivity(),
                topic.R.layout.view_home_feed_spinner_item,
                spinnerItems.map { it.second },
            )

            adapter.setDropDownViewResource(topic.R.layout.view_home_feed_spinner_drop_down_text)

            // Parallel to the displayed names: list index i selects feed position positions[i];
            // for example [(3,"A"),(10,"B")] gives names [A, B] and positions [3, 10].
            val positions = spinnerItems.map { it.first }

            binding.layoutHomeFeedAppBar.spinnerHomeFeed.adapter = adapter
            // The drop-down opens below the measured spinner plus a small margin; a 48 px spinner
            // with an 8 px margin gives an offset of 56.
            binding.layoutHomeFeedAppBar.spinnerHomeFeed.dropDownVerticalOffset = (
                spinnerHeight +
                    requireContext().resources.getDimension(design.R.dimen.viewMarginSmall)
                ).toInt()
            // Passes animate false; the listener is attached afterwards, so this call is made
            // before any listener is set.
            binding.layoutHomeFeedAppBar.spinnerHomeFeed.setSelection(Int.MIN_VALUE, false)
            binding.layoutHomeFeedAppBar.spinnerHomeFeed.onItemSelectedListener = ItemSelectionListener(positions, this)
        }
    }

    /**
     * Observers, such as the view model binding, receive every event passed to emitEvent.
     */
    override fun subscribe(observer: Observer<LoginEvent>): Subscription = eventSubject.subscribe(observer)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Binding happens before the activity check, so the view model is bound even if setup is
        // then skipped; lifecycle changes are debounced by DEBOUNCE_MS.
        viewModel.bind(this, viewLifecycleOwner.essentyLifecycle().debounced(DEBOUNCE_MS))
        if (activity.isActivityGone) return
        initSystemUi()
        // setupView must run before render can show anything, since it creates teaserListAdapter.
        setupView(activity)
    }

    // ── Click → LoginEvent helpers ────────────────────────────────────────────

    internal fun TeaserAdapterClick.toTeaserArticleClick(): TeaserArticleClick {
        // Fails with IllegalArgumentException when the clicked row is not an article item.
        val article = getArticleAt(position)
        // The adapter position is derived from the click position through adapterPositionOf.
        return TeaserArticleClick.create(this, teaserListAdapter.adapterPositionOf(position), article)
    }

    private fun getArticleAt(position: Int): ArticleUi {
        val item = teaserListAdapter.itemAt(position)
        require(item is TeaserItem.ArticleItem) { "Position $position is not an article" }
        return item.article
    }

    // ── Header animation ──────────────────────────────────────────────────────

    private fun updateHeaderLayout(verticalOffset: Int, appBarRange: Int) {
        // Worked example: range -200 and offset -50 give a percentage of 75, header scale round(70
        // + 30 × 0.75) = 93, so a 120 px logo becomes 112 px and a 200 px title becomes 150 px.
        val barScrollPercentage = verticalOffset.toToolbarPercent(appBarRange)
        val heightScale = calculateHeaderScale(barScrollPercentage) / 100f

        binding.layoutHomeFeedAppBar.ivHomeFeedLogo.layoutParams.height = (headerHeight * heightScale).roundToInt()
        binding.layoutHomeFeedAppBar.ivHomeFeedLogo.requestLayout()

        // The same fraction scales the title width and drives every colour blend below; offset 0
        // gives 1.0, full collapse gives 0.0.
        val titleWidthScale = barScrollPercentage / 100f
        binding.layoutHomeFeedAppBar.tvHomeFeedTitle.layoutParams.width = (titleWidth * titleWidthScale).roundToInt()
        binding.layoutHomeFeedAppBar.tvHomeFeedTitle.requestLayout()

        // Each blend mixes two theme colours by titleWidthScale, so the spinner background, title
        // text, arrow, app bar and logo all shift together as the bar scrolls.
        binding.layoutHomeFeedAppBar.cvHomeFeedSpinner.backgroundTintList =
            ColorStateList.valueOf(
                blend(
                    ContextCompat.getColor(requireContext(), design.R.color.black),
                    ContextCompat.getColor(requireContext(), design.R.color.colorPrimaryOnly),
                    titleWidthScale,
                ),
            )

        binding.layoutHomeFeedAppBar.tvHomeFeedTitle.setTextColor(
            ColorStateList.valueOf(
                blend(
                    ContextCompat.getColor(
                        requireContext(),
                        android.R.color.white,
                    ),
                    ContextCompat.getColor(
                        requireContext(),
                        design.R.color.colorOnPrimaryOnly,
                    ),
                    titleWidthScale,
                ),
            ),
        )

        binding.layoutHomeFeedAppBar.ivHomeFeedSpinnerArrow.setColorFilter(
            blend(
                ContextCompat.getColor(
                    requireContext(),
                    android.R.color.white,
                ),
                ContextCompat.getColor(
                    requireContext(),
                    design.R.color.colorOnPrimaryOnly,
                ),
                titleWidthScale,
            ),
        )

        binding.layoutHomeFeedAppBar.appbarHomeFeed.backgroundTintList =
            ColorStateList.valueOf(
                blend(
                    ContextCompat.getColor(requireContext(), design.R.color.colorPrimaryOnly),
                    ContextCompat.getColor(
                        requireContext(),
                        design.R.color.colorPrimaryContainer,
                    ),
                    titleWidthScale,
                ),
            )

        binding.layoutHomeFeedAppBar.ivHomeFeedLogo.setColorFilter(
            blend(
                ContextCompat.getColor(
                    requireContext(),
                    design.R.color.colorOnPrimaryOnly,
                ),
                ContextCompat.getColor(
                    requireContext(),
                    design.R.color.colorOnSurface,
                ),
                titleWidthScale,
            ),
        )
    }
    /**
     * Applies system bar settings with the hosting activity as the target.
     */
    private fun initSystemUi() {
        SystemBarsHelper.configure(
            requireActivity(),
            SystemBarsHelper.Target.ActivityTarget(requireActivity()),
        )
    }

    /**
     * Order: adapter, then layout listeners, then the app bar listener, then the layout manager.
     */
    private fun setupView(activity: Activity?) {
        setupListAdapter()
        setupLayoutListeners()
        setupAppBarListener()
        val layoutManager = createLayoutManager(activity)
        binding.rvHomeFeed.layoutManager = layoutManager
        (activity as TeaserListView).getRecycledViewPool()?.let {
            // When the activity supplies a shared pool it is reused here, and children are
            // recycled into it when the list detaches from the window.
            binding.rvHomeFeed.setRecycledViewPool(it)
            layoutManager.setRecycleChildrenOnDetach(true)
        }
        // Swipe refresh and the error view's refresh both emit the same RefreshRequested event.
        binding.srlHomeFeedFragment.setOnRefreshListener {
            emitEvent(
                LoginEvent
                    .RefreshRequested,
            )
        }
        binding.errorViewHomeFeed
            .setOnRefreshListener(
                object : GeneralErrorView.OnRefreshListener {
                    override fun onRefresh() {
                        emitEvent(LoginEvent.RefreshRequested)
                    }
                },
            )
    }

    private fun setupAppBarListener() {
        binding.layoutHomeFeedAppBar
            .appbarHomeFeed
            .addOnOffsetChangedListener(
                AppBarLayout.OnOffsetChangedListener { _, verticalOffset ->
                    if (verticalOffset != this.appBarOffset) {
                        this.appBarOffset = verticalOffset

                        // The range is negated to match the sign of the offset and is null when
                        // the view is unavailable.
                        val totalScrollRange = if (isViewAvailable()) {
                            binding.layoutHomeFeedAppBar.appbarHomeFeed.totalScrollRange * -1
                        } else {
                            null
                        }
                        // A range of 0 falls back to the range saved in ScrollStore.
                        val curTotalRange = if (totalScrollRange == 0) scrollStore.appBarRange() else totalScrollRange

                        // A null or zero range skips the update, since toToolbarPercent divides by
                        // the range.
                        if (curTotalRange != null && curTotalRange != 0) {
                            appBarScrollRange = curTotalRange
                            updateHeaderLayout(verticalOffset, curTotalRange)
                        }
                    }
                },
            )
    }

    private fun setupLayoutListeners() {
        binding.root.viewTreeObserver
            .addOnGlobalLayoutListener(
                object : ViewTreeObserver.OnGlobalLayoutListener {
                    // Runs until the view is available once, then records the full sizes and
                    // removes itself, so later layout passes never overwrite them with scaled
                    // sizes.
                    override fun onGlobalLayout() {
                        if (isViewAvailable()) {
                            headerHeight = binding.layoutHomeFeedAppBar.ivHomeFeedLogo.height
                            titleWidth = binding.layoutHomeFeedAppBar.tvHomeFeedTitle.width
                            spinnerHeight = binding.layoutHomeFeedAppBar.spinnerHomeFeed.height
                            // Sets the app bar to twice the toolbar height, for example 56 px
                            // giving 112 px.
                            binding.layoutHomeFeedAppBar.appbarHomeFeed.layoutParams.height =
                                binding.layoutHomeFeedAppBar.toolbarHomeFeed.height * 2

                            binding.root.viewTreeObserver.removeOnGlobalLayoutListener(
                                this,
                            )
                        }
                    }
                },
            )

        binding.layoutHomeFeedAppBar
            .appbarHomeFeed
            .viewTreeObserver
            .addOnGlobalLayoutListener(
                object : ViewTreeObserver.OnGlobalLayoutListener {
                    override fun onGlobalLayout() {
                        if (isViewAvailable()) {
                            // Keeps listening while the app bar height equals toolbar plus status
                            // bar; on the first layout where it differs, the bar is shown and the
                            // listener removes itself.
                            if (binding.layoutHomeFeedAppBar.appbarHomeFeed.height !=
                                binding.layoutHomeFeedAppBar.toolbarHomeFeed.height +
                                SystemBarsHelper.statusBarHeight(requireContext())
                            ) {
                                binding.layoutHomeFeedAppBar.appbarHomeFeed.show()
                                binding.layoutHomeFeedAppBar.appbarHomeFeed.viewTreeObserver
                                    .removeOnGlobalLayoutListener(this)
                            }
                        }
                    }
                },
            )
    }

    /**
     * Converts the click's position through positionOf before navigating to the article detail.
     */
    private fun openTeaserArticle(teaserArticleClick: TeaserArticleClick) {
        if (activity.isActivityGone) return
        val position = teaserListAdapter.positionOf(teaserArticleClick.position)
        navigate(
            FlowDestinations.ArticleDetail(
                teaserArticleClick.articleId,
                true,
                position = position,
            ),
        )
    }

    /**
     * Maps the position through positionOf, unlike openTopic, which passes its position unchanged.
     */
    private fun openTagTopic(topicKey: String, tagName: String, position: Int) {
        if (activity.isActivityGone) return
        val pos = teaserListAdapter.positionOf(position)
        navigate(FlowDestinations.Topic(topicKey, tagName, pos))
    }

    private fun openSubscription(trigger: SubscriptionTrigger) {
        navigate(FlowDestinations.Subscription(trigger))
    }

    private fun openTopic(topicKey: String, topicName: String, position: Int) {
        navigate(FlowDestinations.Topic(topicKey, topicName, position))
    }
    /**
     * Navigates through the activity cast to ToFlowNavigatable rather than through navigate.
     */
    private fun openArticleList(position: Int, articlesIds: List<String>) {
        if (activity.isActivityGone) return
        (requireActivity() as ToFlowNavigatable).navigate(FlowDestinations.ArticleList(articlesIds, false, position = position))
    }

    /**
     * A null payload triggers a full rebind of the item at the mapped position.
     */
    private fun refreshTeaserItem(originalPosition: Int) {
        val position = teaserListAdapter.positionOf(originalPosition)
        teaserListAdapter.notifyItemChanged(position, null)
    }

    /**
     * Clears both sources, so a restored scroll is applied only once.
     */
    private fun clearScrollPosition() {
        pendingScrollPosition = null
        scrollStore.saveScrollPosition(null)
    }

    /**
     * Maps a 0 to 100 percentage onto 70 to 100: 0 gives 70, 50 gives 85, 100 gives 100.
     */
    private fun calculateHeaderScale(offset: Int): Int =
        (
            MIN_HEADER_SCALE_START_PERCENT +
                (MAX_HEADER_SCALE_START_PERCENT - MIN_HEADER_SCALE_START_PERCENT) * (offset / MAX_HEADER_POSITION)
            ).roundToInt()

    /**
     * With a negative range: offset 0 gives 100, offset equal to range gives 0, for example -50 of
     * -200 gives 75.
     */
    private fun Int.toToolbarPercent(range: Int) = (100.0 - (100.0 / range.toDouble()) * this).roundToInt()

    /**
     * No snackbar when the activity is gone or the error view already reports an error type.
     */
    private fun showLoadingErrorSnackbar() {
        if (activity.isActivityGone ||
            binding.errorViewHomeFeed.hasErrorType()
        ) {
            return
        }

        // The message depends on connectivity at the moment this runs.
        val errorMessageStringId = if (!networkChecker.isOnline) {
            common.R.string.offline_text
        } else {
            topic.R.string.snackbar_topic_loading_error
        }

        SnackbarUtils.showError(binding.root, getString(errorMessageStringId))
    }

    /**
     * The message tells whether the article was added to or removed from saved articles.
     */
    private fun showSavedArticleSnackbar(isArticleSaved: Boolean) {
        if (activity.isActivityGone) {
            return
        }

        val snackbarStringId: Int = if (isArticleSaved) {
            common.R.string.teaser_list_saved_articles
        } else {
            common.R.string.teaser_list_removed_from_saved_articles
        }

        SnackbarUtils.showMessage(binding.root, getString(snackbarStringId))
    }

    private fun openSsoEvent(eventOrigin: SsoEventOrigin) {
        navigate(FlowDestinations.FlowDestinationWithArgs(eventOrigin))
    }

    /**
     * Opens the auth flow with an Edit origin and an AccountCreated entry carrying the email.
     */
    private fun openAccountCreated(email: String) {
        navigate(
            FlowDestinations.FlowDestinationWithArgs(
                ssoEventOrigin = SsoEventOrigin.Edit(Trigger.Edit),
                authEntry = AuthEntry.AccountCreated(email),
            ),
        )
    }

    /**
     * Detaches the layout manager, adapter and scroll listeners only while the view is still
     * available, before the superclass tears the view down.
     */
    override fun onDestroyView() {
        if (isViewAvailable()) {
            binding.rvHomeFeed.layoutManager = null
            binding.rvHomeFeed.adapter = null
            binding.rvHomeFeed.clearOnScrollListeners()
        }
        super.onDestroyView()
    }

    override fun onPause() {
        // Emitted before super.onPause.
        emitEvent(LoginEvent.Paused)
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        // Runs in the fragment's lifecycleScope, so Resumed is emitted RESUME_DELAY_MS after
        // resume unless the fragment is destroyed first.
        lifecycleScope.launch {
            delay(RESUME_DELAY_MS)
            emitEvent(LoginEvent.Resumed)
        }
    }

    override fun onStop() {
        if (view != null) {
            // The grid manager is a LinearLayoutManager subtype, so the cast yields the first
            // fully visible position.
            val firstVisiblePosition =
                (binding.rvHomeFeed.layoutManager as? LinearLayoutManager)?.findFirstCompletelyVisibleItemPosition()
            // A position is saved only when isPresent holds; otherwise the previously stored
            // position is kept.
            if (firstVisiblePosition.isPresent) {
                scrollStore.saveScrollPosition(firstVisiblePosition)
            }
        }

        // App bar values are saved even without a view, using the last values seen by the
        // listener.
        scrollStore.saveAppBarOffset(appBarOffset)
        scrollStore.saveAppBarRange(appBarScrollRange)
        super.onStop()
    }

    /**
     * Positions of 0 or below are ignored because the list already starts at the top; after
     * scrolling, the stored positions are cleared.
     */
    private fun scrollToRestoredPosition(position: Int) {
        if (view == null || position <= 0) return
        binding.rvHomeFeed.scrollToPosition(position)
        clearScrollPosition()
    }
    /**
     * Same steps as scrollToRestoredPosition; it is posted for positions coming from fragment
     * results.
     */
    private fun scrollToRestoredPositionAfterLayout(position: Int) {
        if (view == null || position <= 0) return
        binding.rvHomeFeed.scrollToPosition(position)
        clearScrollPosition()
    }

    /**
     * Returns the largest entry below input when the list is ascending: [2, 5, 9] with input 7
     * gives 5; input 2 gives 0.
     */
    internal fun findNearestIndex(input: Int, list: List<Int>): Int =
        list.reversed().firstOrNull { it < input } ?: 0

    /**
     * Maps feed position to (name, key) for topic labels only; a repeated position keeps the last
     * label.
     */
    private fun buildLabelMap(items: List<TeaserItem>): Map<Int, Pair<String, String>> {
        val labels = mutableMapOf<Int, Pair<String, String>>()
        items.forEach { item ->
            if (item is TeaserItem.TopicLabel) labels[item.position] = Pair(item.name, item.key)
        }
        return labels
    }

    companion object {
        /**
         * Header scale range in percent used by calculateHeaderScale; MAX_HEADER_POSITION is the
         * percentage divisor.
         */
        private const val MIN_HEADER_SCALE_START_PERCENT: Double = 70.0
        private const val MAX_HEADER_SCALE_START_PERCENT: Double = 100.0
        private const val MAX_HEADER_POSITION: Double = 100.0

        /**
         * Debounce applied to the lifecycle given to the view model binding.
         */
        private const val DEBOUNCE_MS = 500L

        /**
         * Wait before Resumed is emitted after onResume.
         */
        private const val RESUME_DELAY_MS = 500L
    }
}
