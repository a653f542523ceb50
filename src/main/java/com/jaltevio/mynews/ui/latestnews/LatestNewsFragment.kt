/*
 * Runs the latest-news screen. It draws each state from LatestNewsViewModel as exactly one of five
 * panels: the teaser list, default, migrated, no-content or general error. It turns taps, swipes
 * and refreshes into LatestNewsIntent values and pushes them through the intents subject that
 * observers subscribe to. Side effects come back through handleSideEffect, and most of them end in
 * a navigate call. Teaser rows are tracked both as adapter positions and as original positions,
 * and teaserListAdapter converts between the two. A pending scroll target lives in
 * savedScrollPosition, scrollStateViewModel, saved instance state and fragment results, and
 * restoreScrollPosition applies it after each content render.
 */
package com.jaltevio.mynews.ui.latestnews

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import androidx.appcompat.content.res.AppCompatResources
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.coroutineScope
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import animation.FadeInAnimationAdapter
import animation.TeaserDecorator
import com.arkivanov.essenty.lifecycle.essentyLifecycle
import com.jaltevio.domain.model.ArticleUi
import com.jaltevio.domain.model.auth.AuthEntry
import com.jaltevio.domain.model.auth.SsoEventOrigin
import com.jaltevio.domain.model.auth.Trigger
import com.jaltevio.domain.util.SubscriptionTrigger
import com.jaltevio.mynews.R
import com.jaltevio.mynews.databinding.FragmentLatestNewsBinding
import com.jaltevio.mynews.ui.latestnews.LatestNewsStore.LatestNewsSideEffect
import com.jaltevio.mynews.ui.latestnews.LatestNewsStore.LatestNewsState
import com.jaltevio.sharedui.view.GeneralErrorView
import com.jaltevio.teaser.model.InFeedPlacementClick
import com.jaltevio.teaser.model.TeaserAdapterClick
import com.jaltevio.teaser.model.TeaserClick
import com.jaltevio.teaser.model.TeaserClickResult
import com.jaltevio.teaser.model.TeaserListItem
import snackbar.SnackbarHost as TeaserListView
import config.ConfigRepository
import dateformat.TeaserDateFormatter
import extensions.hide
import app.util.ViewUtils.isActivityFinishing as isUnavailable
import extensions.show
import extensions.viewBinding
import flavor.FlavorConfig
import images.ImageRatioResolver
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import logging.Logger
import mvi.StateRenderer
import mvi.EventEmitter as ToolbarHost
import flow.FlowDestinations
import com.jaltevio.mynews.ui.root.BaseFragment
import network.NetworkChecker
import notifications.NotificationsRepository
import com.arkivanov.mvikotlin.core.rx.Observer as StreamObserver
import com.arkivanov.mvikotlin.core.rx.Disposable as StreamSubscription
import scrollstate.ScrollStateViewModel
import helpers.SnackbarHelper
import subjects.Subject as ObservableBox
import subjects.publishSubject as createSubject
import teaserlist.TeaserAdapterConfig
import teaserlist.TeaserAdapterDelegate
import teaserlist.TeaserAdapterWrapper
import teaserlist.TeaserListAdapter

/**
 * Acts both as the source of intents (ToolbarHost) and as the target that states are rendered into
 * (StateRenderer).
 */
class LatestNewsFragment :
    BaseFragment(R.layout.fragment_latest_news),
    ToolbarHost<LatestNewsIntent>,
    StateRenderer<LatestNewsState> {

    /**
     * Bound to the fragment's view, so it is usable only while that view exists; onStop and the
     * posted scroll runnables check view before touching it.
     */
    private val binding by viewBinding(FragmentLatestNewsBinding::bind)
    /**
     * Scoped to the activity, so the saved scroll position outlives this fragment's view being
     * destroyed and recreated.
     */
    private val scrollStateViewModel by activityViewModels<ScrollStateViewModel>()
    private val latestNewsViewModel by viewModels<LatestNewsViewModel>()

    /**
     * These resource values are read lazily on first use, which needs the fragment attached; both
     * the grid layout manager and the adapter config read them.
     */
    internal val spanCount by lazy {
        resources.getInteger(R.integer.teaser_list_span_count)
    }
    internal val largeTeaserSpanSize by lazy {
        resources.getInteger(R.integer.teaser_list_span_size_large_teaser)
    }
    internal val smallTeaserSpanSize by lazy {
        resources.getInteger(R.integer.teaser_list_span_size_small_teaser)
    }
    internal val isTablet by lazy { resources.getBoolean(R.bool.is_tablet) }

    /**
     * Read by setupListAdapter, so it must be assigned before onViewCreated runs.
     */
    lateinit var imageRatioResolver: ImageRatioResolver

    /**
     * Pending scroll target, as an adapter position; null means none, and restoreScrollPosition
     * then falls back to scrollStateViewModel. It is cleared by resetScrollPosition once a scroll
     * has been made.
     */
    private var savedScrollPosition: Int? = null
    /**
     * Pending delayed Resumed dispatch, kept so that onPause can cancel it.
     */
    private var resumeJob: Job? = null
    /**
     * Assigned in setupListAdapter; every position conversion, click builder and teaser-related
     * side effect depends on it.
     */
    internal lateinit var teaserListAdapter: TeaserListAdapter
    private lateinit var teaserAdapterWrapper: TeaserAdapterDelegate

    /**
     * dispatchIntent pushes into this subject and subscribe attaches observers to it.
     */
    private val intents: ObservableBox<LatestNewsIntent> = createSubject()

    /**
     * These are read during setup, rendering and adapter callbacks, so each must be set before the
     * view is created.
     */
    lateinit var configRepository: ConfigRepository
    lateinit var flavorConfig: FlavorConfig
    lateinit var timeFormatter: TeaserDateFormatter
    lateinit var notificationsRepository: NotificationsRepository
    lateinit var networkChecker: NetworkChecker

    /**
     * Loading shows no panel of its own. It dispatches Initial instead, so the first load is
     * started by reaching this state.
     */
    override fun render(model: LatestNewsState) {
        when (model) {
            LatestNewsState.Loading -> dispatchIntent(LatestNewsIntent.Initial)
            is LatestNewsState.Content -> showTeasers(model.teasers)
            LatestNewsState.Default -> showDefaultState()
            LatestNewsState.Migrated -> showMigratedState()
            LatestNewsState.NoContent -> showNoContentState()
            LatestNewsState.Empty -> showEmptyState()
            is LatestNewsState.Error -> showErrorState()
        }
    }

    /**
     * The returned subscription detaches the observer from the intents subject.
     */
    override fun subscribe(observer: StreamObserver<LatestNewsIntent>): StreamSubscription =
        intents.subscribe(observer)

    fun dispatchIntent(userIntent: LatestNewsIntent) = intents.onNext(userIntent)

    /**
     * Looks up the article at the adapter position, where require throws if that row isn't an
     * article. It converts the position to its original index and packs both into the result. The
     * original position is what travels in the intent, and OpenArticle converts it back with
     * toAdapterPosition.
     */
    internal fun buildTeaserClick(click: TeaserAdapterClick): TeaserClickResult {
        val articleUi = getArticleAt(click.position)
        val originalPosition = teaserListAdapter.toOriginalPosition(click.position)
        return TeaserClickResult.from(click, originalPosition, articleUi)
    }

    /**
     * Position handling differs by case. OpenArticle and NotifyTeaserChanged convert an original
     * position to an adapter one, openTopic converts its own, and UpdateCommentCount passes the
     * position through unchanged.
     */
    fun handleSideEffect(sideEffect: LatestNewsSideEffect) {
        when (sideEffect) {
            LatestNewsSideEffect.Back -> {
                navigate(FlowDestinations.Home)
            }
            is LatestNewsSideEffect.Subscription -> openSubscription(sideEffect.trigger)
            is LatestNewsSideEffect.SsoLogin -> openSsoLogin(sideEffect.eventOrigin)
            is LatestNewsSideEffect.OpenAccountCreation -> openAccountCreation(sideEffect.email)
            is LatestNewsSideEffect.OpenArticle -> openArticle(
                sideEffect.click.articleUi,
                teaserListAdapter.toAdapterPosition(sideEffect.click.originalPosition)
            )
            is LatestNewsSideEffect.OpenTopic -> openTopic(sideEffect.topicTag, sideEffect.title, sideEffect.position)
            is LatestNewsSideEffect.UpdateCommentCount -> updateCommentCount(sideEffect.position, sideEffect.commentCount, binding)
            is LatestNewsSideEffect.OpenArticleList -> openArticleList(sideEffect.articleIds, sideEffect.position)
            is LatestNewsSideEffect.NotifyTeaserChanged -> notifyTeaserChanged(teaserListAdapter, sideEffect.position)
            is LatestNewsSideEffect.SavedMessage -> showSavedMessage(
                sideEffect.bookmarked,
                binding.root,
                ::getString
            )
        }
    }

    /**
     * A null payload asks RecyclerView for a full rebind of that row, unlike the partial payload
     * used by updateCommentCount.
     */
    private fun notifyTeaserChanged(teaserListAdapter: TeaserListAdapter, originalPosition: Int) {
        teaserListAdapter.notifyItemChanged(
            teaserListAdapter.toAdapterPosition(originalPosition),
            null
        )
    }

    /**
     * Sends a partial update with the new count under PAYLOAD_COMMENTS_COUNT, so the bound row can
     * refresh only that field. The update goes through the list's current adapter, which is the
     * wrapped one, and the safe call skips it once onDestroyView has cleared the adapter.
     */
    private fun updateCommentCount(
        adapterPosition: Int,
        commentCount: Int,
        binding: FragmentLatestNewsBinding
    ) {
        val payloadBundle = Bundle().apply {
            putInt(PAYLOAD_COMMENTS_COUNT, commentCount)
        }
        val adapter = binding.teaserList.adapter
        adapter?.notifyItemChanged(adapterPosition, payloadBundle)
    }

    private fun openArticle(articleUi: ArticleUi, position: Int) {
        navigate(
            FlowDestinations.ArticleDetail(
                articleUi,
                true,
                position = position
            )
        )
    }

    private fun openSubscription(trigger: SubscriptionTrigger) {
        navigate(FlowDestinations.Subscription(trigger))
    }

    /**
     * Does nothing if the activity is unavailable. The converted position goes both into the
     * destination and into savedScrollPosition, so the next content render scrolls back to it.
     */
    private fun openTopic(topicKey: String, tagName: String, position: Int) {
        if (isUnavailable(activity)) return
        val originalPosition = teaserListAdapter.toAdapterPosition(position)
        navigate(FlowDestinations.Topic(topicKey, tagName, originalPosition))
        savedScrollPosition = originalPosition
    }

    /**
     * The listener registered here only updates savedScrollPosition when a result arrives; the
     * actual scroll happens on a later call. Registering again for the same key replaces the
     * earlier listener, so repeated content renders don't stack listeners.
     */
    private fun restoreScrollPosition() {
        requireActivity().supportFragmentManager.setFragmentResultListener(
            "teaserScrollPositionRequest",
            viewLifecycleOwner
        ) { _, result ->
            val scrollPosition = savedScrollPosition ?: 0
            result.apply {
                if (containsKey("teaserScrollPosition")) {
                    // The teaser result is mapped through translatePosition against the current
                    // adapter items, while the topic result below is used as given. If both keys
                    // are present, the topic value wins because it is applied second.
                    savedScrollPosition = TeaserListItem.translatePosition(
                        translatedPosition = result.getInt(
                            "teaserScrollPosition",
                            scrollPosition
                        ),
                        adapterItems = teaserListAdapter.teasers()
                    )
                }
                if (containsKey("topicScrollPosition")) {
                    savedScrollPosition = result.getInt(
                        "topicScrollPosition",
                        scrollPosition
                    )
                }
            }
        }
        // Copied to a local so it stays stable inside the posted runnable.
        val position = savedScrollPosition
        if (position == null) {
            // With no local target, this uses the activity-wide position stored by onStop.
            scrollStateViewModel.scrollPosition
                ?.let { savedPosition ->
                    Logger.d("#restoring home feed scroll position: $savedPosition")
                    // The scroll is posted rather than run at once, so the runnable rechecks view,
                    // which may be gone by then. A target of 0 is skipped and is not reset.
                    binding.teaserList.post {
                        if (view != null && savedPosition > 0) {
                            binding.teaserList.scrollToPosition(savedPosition)
                            resetScrollPosition()
                        }
                    }
                }
        } else {
            // With no layout manager, for example after onDestroyView, this returns without
            // scrolling and keeps the pending target.
            if (binding.teaserList.layoutManager == null) return
            binding.teaserList.post {
                if (view != null && position > 0) {
                    binding.teaserList.scrollToPosition(position)
                    resetScrollPosition()
                }
            }
        }
    }

    /**
     * Sets the adapter first, then the grid layout manager. The host activity must implement
     * TeaserListView, or the cast throws.
     */
    private fun setupRecyclerView(activity: Activity?) = with(binding) {
        setupListAdapter()
        val layoutManager = createLayoutManager(activity)
        teaserList.layoutManager = layoutManager
        (activity as TeaserListView).getRecycledViewPool()?.let {
            teaserList.setRecycledViewPool(it)
            // When a shared pool is used, detached children are recycled into it so that other
            // lists sharing the pool can reuse their views.
            layoutManager.recycleChildrenOnDetach = true
        }
    }

    /**
     * Each control dispatches one intent; the numeric arguments are passed through unchanged to
     * the view model.
     */
    private fun setupListeners() = with(binding) {
        srlLatestNewsContent.setOnRefreshListener {
            dispatchIntent(LatestNewsIntent.Refresh(3))
        }
        latestNewsDefaultLayout.startSubscriptionButton.setOnClickListener {
            dispatchIntent(LatestNewsIntent.Button(1))
        }
        latestNewsMigratedLayout.staySignedInButton.setOnClickListener {
            dispatchIntent(LatestNewsIntent.Button(2))
        }
        latestNewsMigratedLayout.migratedSignInButton.setOnClickListener {
            dispatchIntent(LatestNewsIntent.MigratedButtonClick)
        }
        latestNewsNoContentLayout.grayMediumButton.setOnClickListener {
            dispatchIntent(LatestNewsIntent.Refresh(5))
        }
        gevMyNews.setOnRefreshListener(object : GeneralErrorView.OnRefreshListener {
            override fun onRefresh() {
                dispatchIntent(LatestNewsIntent.Refresh(4))
            }
        })
    }

    /**
     * Builds the adapter chain and collects its event flows in the view lifecycle's scope, so
     * collection stops with the view. Each click is cast to TeaserAdapterClick and passes
     * shouldHandleClick before an intent is built. The placeholder drawable is asserted non-null,
     * so a missing resource throws here.
     */
    private fun setupListAdapter() = with(binding) {
        val adapterWrapper = TeaserAdapterWrapper(
            callbacks = createAdapterCallbacks(),
            imageRatioResolver = imageRatioResolver,
            errorDrawable = AppCompatResources.getDrawable(
                requireContext(),
                flavorConfig.getPlaceholderResId()
            )!!
        )
        teaserAdapterWrapper = adapterWrapper
        teaserListAdapter = TeaserListAdapter(
            adapter = adapterWrapper,
            viewLifecycleOwner = viewLifecycleOwner,
            isPushNotificationsEnabled = flavorConfig.isPushNotificationsEnabled(),
            pushNotificationsRepository = notificationsRepository
        )
        teaserListAdapter.teaserClicks().onEach {
            val click = it as TeaserAdapterClick
            if (shouldHandleClick(click)) {
                dispatchIntent(LatestNewsIntent.TeaserTapped(buildTeaserClick(click)))
            }
        }.launchIn(viewLifecycleOwner.lifecycleScope)
        teaserListAdapter.swipes().onEach {
            val click = it as TeaserAdapterClick
            if (shouldHandleClick(click)) dispatchIntent(LatestNewsIntent.Swipe(buildTeaserClick(click)))
        }.launchIn(viewLifecycleOwner.lifecycleScope)
        teaserListAdapter.bookmarkClicks().onEach {
            val click = it as TeaserAdapterClick
            if (shouldHandleClick(click)) dispatchIntent(LatestNewsIntent.Bookmark(buildTeaserClick(click)))
        }.launchIn(viewLifecycleOwner.lifecycleScope)
        teaserListAdapter.shareClicks().onEach {
            val click = it as TeaserAdapterClick
            if (shouldHandleClick(click)) dispatchIntent(LatestNewsIntent.Share(buildTeaserClick(click)))
        }.launchIn(viewLifecycleOwner.lifecycleScope)
        teaserListAdapter.endReached().onEach {
            dispatchIntent(LatestNewsIntent.ReachedEnd)
        }.launchIn(viewLifecycleOwner.lifecycleScope)
        teaserListAdapter.pushPermissionClicks().onEach {
            val click = it as InFeedPlacementClick.PushNotificationsPermission
            // The permission is requested only when the in-feed placement reports acceptance.
            if (click.isAccepted) {
                notificationsRepository.requestPermission(requireActivity())
            }
        }.launchIn(viewLifecycleOwner.lifecycleScope)
        teaserListAdapter.notificationSettingsClicks().onEach {
            notificationsRepository.openSettings(requireActivity())
        }.launchIn(viewLifecycleOwner.lifecycleScope)

        // The RecyclerView receives the decorated wrapper, while click building and position
        // conversion go directly to teaserListAdapter.
        val wrappedTeaserListAdapter = wrapAdapter(teaserListAdapter)
        (teaserList.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        teaserList.adapter = wrappedTeaserListAdapter
    }

    /**
     * Stops the pull-to-refresh spinner, shows the list and submits the items, then applies any
     * pending scroll target and hides the other panels.
     */
    private fun showTeasers(teasers: List<TeaserListItem>) = with(binding) {
        srlLatestNewsContent.isRefreshing = false
        srlLatestNewsContent.show()
        teaserListAdapter.submitList(teasers)
        restoreScrollPosition()
        latestNewsMigratedLayout.latestNewsMigrated.hide()
        latestNewsNoContentLayout.latestNewsNoContent.hide()
        latestNewsDefaultLayout.latestNewsDefault.hide()
        gevMyNews.hide()
    }

    /**
     * Like the other show*State methods, this shows exactly one panel and hides the remaining
     * four.
     */
    private fun showDefaultState() = with(binding) {
        latestNewsDefaultLayout.latestNewsDefault.show()
        srlLatestNewsContent.hide()
        latestNewsMigratedLayout.latestNewsMigrated.hide()
        latestNewsNoContentLayout.latestNewsNoContent.hide()
        gevMyNews.hide()
    }

    /**
     * The error type shown depends on network connectivity at the moment of rendering.
     */
    private fun showErrorState() = with(binding) {
        if (!networkChecker.isConnected()) showGeneralError(1) else
            showGeneralError(2)
        latestNewsMigratedLayout.latestNewsMigrated.hide()
        latestNewsNoContentLayout.latestNewsNoContent.hide()
        latestNewsDefaultLayout.latestNewsDefault.hide()
        srlLatestNewsContent.hide()
    }

    private fun showGeneralError(errorType: Int) = with(binding) {
        gevMyNews.showErrorType(errorType)
        gevMyNews.show()
    }

    /**
     * The empty state reuses the general error view with its own error type.
     */
    private fun showEmptyState() = with(binding) {
        showGeneralError(0)
        latestNewsMigratedLayout.latestNewsMigrated.hide()
        latestNewsNoContentLayout.latestNewsNoContent.hide()
        latestNewsDefaultLayout.latestNewsDefault.hide()
        srlLatestNewsContent.hide()
    }

    private fun showMigratedState() = with(binding) {
        latestNewsMigratedLayout.latestNewsMigrated.show()
        srlLatestNewsContent.hide()
        latestNewsNoContentLayout.latestNewsNoContent.hide()
        latestNewsDefaultLayout.latestNewsDefault.hide()
        gevMyNews.hide()
    }

    private fun showNoContentState() = with(binding) {
        latestNewsNoContentLayout.latestNewsNoContent.show()
        srlLatestNewsContent.hide()
        latestNewsMigratedLayout.latestNewsMigrated.hide()
        latestNewsDefaultLayout.latestNewsDefault.hide()
        gevMyNews.hide()
    }

    /**
     * Skipped when the activity is unavailable. The text is resolved through the passed lookup,
     * which is getString in handleSideEffect.
     */
    private fun showSavedMessage(isSaved: Boolean, view: ViewGroup, message: (Int) -> String) {
        if (isUnavailable(activity)) return
        val messageRes = if (isSaved) {
            R.string.teaser_list_saved_articles
        } else {
            R.string.teaser_list_removed_from_saved_articles
        }
        message(messageRes)
        SnackbarHelper.showMessage(view, message(messageRes))
    }

    private fun openAccountCreation(email: String) {
        navigate(
            FlowDestinations.Auth(
                origin = SsoEventOrigin.LatestNews(trigger = Trigger.Screen),
                entry = AuthEntry.AccountCreated(email)
            )
        )
    }

    private fun openArticleList(articlesIds: List<String>, position: Int) {
        navigate(
            FlowDestinations.ArticleList(
                articlesIds,
                false,
                position = position
            )
        )
    }

    private fun openSsoLogin(eventOrigin: SsoEventOrigin) {
        navigate(FlowDestinations.Auth(origin = eventOrigin))
    }

    /**
     * Wraps the adapter in FadeInAnimationAdapter, then in TeaserDecorator. The scroll offset is
     * half the large curved-image height, using integer division: 401 px gives 200.
     */
    private fun wrapAdapter(adapter: RecyclerView.Adapter<*>): RecyclerView.Adapter<*> =
        FadeInAnimationAdapter(adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>).let { wrapper ->
            TeaserDecorator(wrapper).apply {
                scrollOffset(
                    resources.getDimensionPixelSize(R.dimen.teaser_large_image_with_curve_height) / 2
                )
                formatter(3)
                // Uses the platform's long animation duration.
                animTime(resources.getInteger(android.R.integer.config_longAnimTime))
                interpolator(DecelerateInterpolator(1.2f))
            }
        }

    /**
     * Uses spanCount columns. TeaserSpanSizeLookup receives this fragment and decides how many
     * spans each row takes.
     */
    private fun createLayoutManager(activity: Activity?): GridLayoutManager =
        GridLayoutManager(activity, spanCount).apply {
            spanSizeLookup = TeaserSpanSizeLookup(requireActivity(), this@LatestNewsFragment)
        }

    /**
     * Rejects negative positions, such as RecyclerView.NO_POSITION (-1) for a row that is no
     * longer bound, and rejects any click while the activity is unavailable.
     */
    internal fun shouldHandleClick(click: TeaserClick): Boolean =
        click.position >= 0 && !isUnavailable(activity)

    override fun onStop() {
        super.onStop()
        if (view != null) {
            with(binding) {
                // GridLayoutManager extends LinearLayoutManager, so this cast succeeds. The call
                // returns -1 when no item is fully visible, and that value is filtered out below.
                val scrollPosition = (teaserList.layoutManager as? LinearLayoutManager)
                    ?.findFirstCompletelyVisibleItemPosition()
                if (scrollPosition != null && scrollPosition >= 0) {
                    scrollStateViewModel.scrollPosition = scrollPosition
                }
            }
        }
    }

    /**
     * Clears both stores so that a restored position is applied only once.
     */
    private fun resetScrollPosition() {
        savedScrollPosition = null
        scrollStateViewModel.scrollPosition = null
    }

    override fun onPause() {
        // Cancelling first means a pause within 500 ms of resuming sends Paused without a later
        // Resumed.
        resumeJob?.cancel()
        resumeJob = null
        dispatchIntent(LatestNewsIntent.Paused)
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        // Runs on the fragment's lifecycle scope, not the view's. Resumed is sent only after the
        // screen has stayed resumed for 500 ms; a pause at 200 ms cancels it.
        resumeJob = lifecycle.coroutineScope.launch {
            delay(500)
            dispatchIntent(LatestNewsIntent.Resumed)
        }
    }

    override fun onDestroyView() {
        // Dispatched before teardown, while the list and its adapter are still attached.
        dispatchIntent(LatestNewsIntent.ViewDestroyed)
        // Detaches the layout manager, adapter and scroll listeners so that the recreated view
        // starts from fresh ones.
        binding.teaserList.apply {
            layoutManager = null
            adapter = null
            clearOnScrollListeners()
        }
        latestNewsViewModel.onViewDestroyed()
        super.onDestroyView()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Only a pending target is saved; onViewCreated reads it back under the same key.
        savedScrollPosition?.let { row ->
            outState.putInt(SAVED_POSITION, row)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The view model is attached to the view lifecycle before the listeners and the adapter
        // are set up.
        latestNewsViewModel.onViewCreated(this, viewLifecycleOwner.essentyLifecycle())
        setupListeners()
        setupRecyclerView(activity)
        // The restored value is applied on the next content render through restoreScrollPosition.
        if (savedInstanceState?.containsKey(SAVED_POSITION) == true) {
            savedScrollPosition = savedInstanceState.getInt(SAVED_POSITION)
        }
    }

    /**
     * Every property is a getter, so each read re-queries the repositories. topTimeFormatter and
     * isLandscape also create a new object on every read.
     */
    private fun createAdapterCallbacks(): TeaserAdapterConfig = object : TeaserAdapterConfig {
        override val isPinnedSwipeEnabled: Boolean
            get() = configRepository.isPinnedSwipeEnabled()
        override val topTimeFormatter: (Long) -> String
            get() = TeaserDateAdapter(timeFormatter)
        override val isLandscape: () -> Boolean
            get() = IsLandscapeCheck(this@LatestNewsFragment)
        override val isPushNotificationsEnabled: Boolean
            get() = flavorConfig.isPushNotificationsEnabled()
        override val spanCount: Int
            get() = this@LatestNewsFragment.spanCount
        override val smallSpanSize: Int
            get() = smallTeaserSpanSize
        override val isTablet: Boolean
            get() = this@LatestNewsFragment.isTablet
        override val largeSpanSize: Int
            get() = largeTeaserSpanSize
    }

    /**
     * Throws IllegalArgumentException through require if the row at that adapter position isn't an
     * article.
     */
    private fun getArticleAt(position: Int): ArticleUi {
        return teaserListAdapter.getTeaser(position).let { item ->
            require(item is TeaserListItem.Article) { "Position $position is not an article" }
            item.articleUi
        }
    }

    companion object {
        private const val SAVED_POSITION = "scrollPosition"
        /**
         * Public so that code binding the list rows can read the comment-count payload sent by
         * updateCommentCount.
         */
        const val PAYLOAD_COMMENTS_COUNT = "payload_comments_count"
    }
}
