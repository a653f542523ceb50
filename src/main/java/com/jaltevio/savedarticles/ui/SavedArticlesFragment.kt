/*
 * Shows the saved-articles list in a grid and translates between the screen and a view model. The
 * fragment turns a SavedArticlesState into a progress bar, one of two empty cards (signed in or
 * signed out), an error snackbar or the teaser list. User actions flow one way: adapter click,
 * long-click, swipe and move flows, onStart and the undo snackbar all push SavedArticlesEvent
 * values into eventsRelay, which events() exposes, and the fragment hands itself to
 * viewModel.bindView in onViewCreated. handleSideEffect turns one-off results into navigation,
 * snackbars or a follow-up ArticleRemoved event. The first visible position is stored in the
 * activity-scoped ScrollStateViewModel on stop and restored after a later list submission.
 */
package com.jaltevio.savedarticles.ui

import android.app.Activity
import android.os.Bundle
import android.view.View
import androidx.appcompat.content.res.AppCompatResources
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import callbacks.LoginCallback
import com.arkivanov.essenty.lifecycle.essentyLifecycle
import com.jaltevio.domain.model.ArticleUi
import com.jaltevio.domain.model.auth.AuthEntry
import com.jaltevio.domain.model.auth.AuthException
import com.jaltevio.domain.model.auth.SsoEventOrigin
import com.jaltevio.domain.model.auth.Trigger
import com.jaltevio.domain.model.auth.UserInfo
import com.jaltevio.domain.util.SubscriptionTrigger
import flow.FlowDestinations
import flow.ToFlowNavigatable
import com.jaltevio.savedarticles.R
import com.jaltevio.savedarticles.SavedArticlesAdapter
import com.jaltevio.savedarticles.databinding.FragmentSavedArticlesBinding
import com.jaltevio.savedarticles.ui.SavedArticlesContract.SavedArticlesSideEffect
import com.jaltevio.savedarticles.ui.SavedArticlesContract.SavedArticlesState
import com.jaltevio.sharedui.delegate.LoginDelegate
import config.ConfigRepository
import dagger.hilt.android.AndroidEntryPoint
import dateformat.TeaserDateFormatter
import events.EventBus
import flavor.FlavorConfig
import fragmentsupport.attachFragment
import imageratio.ImageRatioResolver
import javax.inject.Inject
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import listitems.SavedListItem
import notifications.NotificationsRepository
import com.arkivanov.mvikotlin.core.rx.Disposable as EventSubscription
import com.arkivanov.mvikotlin.core.rx.Observer as EventObserver
import scrollstate.ScrollStateViewModel
import snackbar.SnackbarHost
import subjects.Subject as EventSubject
import subjects.publishSubject
import teaserlist.TeaserAdapterDelegate
import teaserlist.TeaserConfig
import teaserlist.TeaserListAdapter
import app.util.ViewUtils.isActivityFinishing as isInactive
import app.util.ViewUtils.toVisibility as visibleOrGone
import com.arkivanov.mvikotlin.core.view.ViewEvents as EventsSource
import extensions.hide as gone
import extensions.show as visible
import extensions.viewBinding
import mvi.StateRenderer
import uiutils.isValidPosition
import viewflow.clicks

/**
 * Acts both as the renderer of SavedArticlesState and as the source of SavedArticlesEvent, so the
 * view model can bind to this one object for both directions.
 */
@AndroidEntryPoint
class SavedArticlesFragment : BaseFragment(R.layout.fragment_saved_articles),
    StateRenderer<SavedArticlesState>,
    EventsSource<SavedArticlesEvent> {

    @Inject
    lateinit var flavorConfig: FlavorConfig

    @Inject
    lateinit var configRepository: ConfigRepository

    @Inject
    lateinit var timeFormatter: TeaserDateFormatter

    @Inject
    lateinit var imageRatioResolver: ImageRatioResolver

    @Inject
    lateinit var notificationsRepository: NotificationsRepository

    /**
     * Fragment-scoped, so it is recreated with the fragment; the scroll state below is
     * activity-scoped and survives the fragment.
     */
    private val viewModel: SavedArticlesViewModel by viewModels()
    private lateinit var teaserListAdapter: TeaserListAdapter
    private lateinit var teaserAdapterDelegate: TeaserAdapterDelegate
    private val loginDelegate = LoginDelegate()
    private var pendingScrollPosition: Int? = null

    /**
     * Lazy because resources need an attached context; it is first read in createLayoutManager and
     * is also the span count handed to the teaser config.
     */
    private val teaserSpanCount by lazy {
        resources.getInteger(teaserui.R.integer.teaser_list_span_count)
    }

    private val binding by viewBinding(FragmentSavedArticlesBinding::bind)

    /**
     * Shared with the activity, so a scroll position saved in onStop can be restored after this
     * fragment's view is rebuilt.
     */
    private val scrollStateViewModel: ScrollStateViewModel by activityViewModels()

    init {
        attachFragment(this)
    }

    /**
     * Every event leaves the fragment through this relay; sendEvent and the swipe handler both
     * call onNext on it.
     */
    private val eventsRelay: EventSubject<SavedArticlesEvent> = publishSubject()

    /**
     * The delegate is tied to the given lifecycle, so the callback can only fire while that owner
     * is alive.
     */
    fun registerLoginCallback(lifecycleOwner: Fragment, lifecycle: Lifecycle, callback: LoginCallback) {
        loginDelegate.attach(lifecycleOwner, lifecycle, callback)
    }

    /**
     * Subscribes the observer to the relay; it receives only events pushed after it subscribes,
     * and the returned subscription is how it stops listening.
     */
    override fun events(observer: EventObserver<SavedArticlesEvent>): EventSubscription =
        eventsRelay.subscribe(observer)

    fun sendEvent(event: SavedArticlesEvent) {
        eventsRelay.onNext(event)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Registered in onCreate rather than onViewCreated, so a login that completes while the
        // view is absent still triggers a refresh.
        registerLoginCallback(this, lifecycle, object : LoginCallback {
            override fun onLoginSuccess(userInfo: UserInfo, origin: SsoEventOrigin) {
                // Reloads the list, because a user who just signed in may now have saved articles
                // to show.
                viewModel.refresh()
            }

            // Login errors are ignored here, so the current state stays on screen.
            override fun onLoginError(authException: AuthException) {
            }
        })
    }

    override fun onDestroyView() {
        // Detaches the adapter before the view is torn down, so the RecyclerView drops its view
        // holders; onViewCreated builds a new adapter for the next view.
        binding.rvSavedArticles.adapter = null
        super.onDestroyView()
    }

    override fun onStart() {
        super.onStart()
        // Sent on every start, including a return from the background or the back stack, so the
        // view model can react each time the screen becomes visible again.
        sendEvent(SavedArticlesEvent.ScreenStarted)
    }

    override fun onStop() {
        // Runs before super.onStop, while the view and its layout manager still exist to report
        // the first visible item.
        saveScrollPosition()
        super.onStop()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Binding comes before the list and the event-bus collector are set up, so the view model
        // is attached before any adapter event or render can occur.
        viewModel.bindView(this, viewLifecycleOwner.essentyLifecycle())
        setupTeasersList()
        viewLifecycleOwner.lifecycleScope.launch {
            // collectLatest cancels an unfinished handler when a newer value arrives, and the
            // coroutine stops with the view lifecycle.
            FilterFlow(EventBus.events())
                .collectLatest(DelayedRefresh(this@SavedArticlesFragment))
        }
    }

    private fun setupTeasersList() {
        // The layout manager is created before the adapter fields exist; its span lookup reads
        // them only during layout, which cannot happen before the adapter is attached below.
        val layoutManager = createLayoutManager(activity as Activity)
        binding.rvSavedArticles.layoutManager = layoutManager
        // The placeholder drawable is force-unwrapped, so a missing resource for this flavor fails
        // here, at view creation.
        teaserAdapterDelegate = SavedArticlesAdapter(
            delegate = createTeaserAdapterDelegate(),
            imageRatioResolver = imageRatioResolver,
            placeholderDrawable = AppCompatResources.getDrawable(requireContext(), flavorConfig.getPlaceholderResId())!!
        )

        // The adapter is given the view lifecycle owner, which is why a fresh adapter is built for
        // every new view.
        teaserListAdapter = TeaserListAdapter(
            delegate = teaserAdapterDelegate,
            lifecycleOwner = viewLifecycleOwner,
            showImages = flavorConfig.isImagesEnabled(),
            notificationsRepository = notificationsRepository
        )
        binding.rvSavedArticles.adapter = teaserListAdapter

        // Each of the four adapter flows drops its event unless the fragment is visible and its
        // activity is not finishing, so late clicks during teardown are not forwarded.
        teaserListAdapter.articleClicks().onEach {
            if (isFragmentActive()) {
                sendEvent(SavedArticlesEvent.ArticleClicked(it.position))
            }
        }.launchIn(viewLifecycleOwner.lifecycleScope)

        teaserListAdapter.articleLongClicks().onEach {
            if (isFragmentActive()) {
                sendEvent(SavedArticlesEvent.ArticleLongClicked(it.position))
            }
        }.launchIn(viewLifecycleOwner.lifecycleScope)

        teaserListAdapter.articleSwipes().onEach {
            if (isFragmentActive()) {
                eventsRelay.onNext(SavedArticlesEvent.ArticleSwiped(it.position))
            }
        }.launchIn(viewLifecycleOwner.lifecycleScope)

        teaserListAdapter.articleMoves().onEach {
            if (isFragmentActive()) {
                sendEvent(SavedArticlesEvent.ArticleMoved(it.position))
            }
        }.launchIn(viewLifecycleOwner.lifecycleScope)
    }

    /**
     * A null activity makes the comparison false, so a detached fragment counts as inactive.
     */
    private fun isFragmentActive(): Boolean = isVisible && activity?.isFinishing == false

    override fun render(model: SavedArticlesState) {
        // The progress bar is shown only for Loading and hidden for every other state.
        binding.pbSavedArticles.visibility = visibleOrGone(model is SavedArticlesState.Loading)
        when (model) {
            SavedArticlesState.EmptyNotLogged -> {
                showEmptyNotLoggedIn()
            }
            SavedArticlesState.EmptyLogged -> {
                showEmptyLoggedIn()
            }
            is SavedArticlesState.Error -> {
                // Falls back to a generic text when the exception has no localized message; the
                // list and empty card are left as they were.
                val errorMessage = model.exception.localizedMessage ?: getString(coreui.R.string.error_unknown_description)
                showErrorSnackbar(errorMessage)
            }
            SavedArticlesState.Loading -> {
                // Non managed
            }
            is SavedArticlesState.Content -> {
                showSavedArticles(model.articles)
            }
        }
    }

    /**
     * A RemoveArticle effect is not acted on here but sent back as an ArticleRemoved event, so the
     * view model handles the removal.
     */
    fun handleSideEffect(sideEffect: SavedArticlesSideEffect) {
        when (sideEffect) {
            is SavedArticlesSideEffect.OpenLink -> (requireActivity() as ToFlowNavigatable).navigateToFlow(
                FlowDestinations.WebPage(
                    sideEffect.url,
                    openCompleteWebpage = false,
                    title = sideEffect.title
                )
            )
            is SavedArticlesSideEffect.OpenArticle ->
                navigateTo(FlowDestinations.ArticleDetail(getArticleAt(sideEffect.position), isSavedArticle = true))
            is SavedArticlesSideEffect.OpenComments -> navigateTo(
                FlowDestinations.Comments(
                    sideEffect.porsmoId,
                    sideEffect.articleUrl
                )
            )
            // The snackbar's undo action sends UndoClicked.
            SavedArticlesSideEffect.ShowUndo -> showUndoSnackbar()
            is SavedArticlesSideEffect.ShowSubscription -> showSubscriptionFlow(sideEffect.trigger)
            is SavedArticlesSideEffect.RemoveArticle -> sendEvent(SavedArticlesEvent.ArticleRemoved(sideEffect.articleId))
            is SavedArticlesSideEffect.OpenAccountCreation -> openAccountCreation(sideEffect.email)
        }
    }

    /**
     * Only the signed-out card shows the get-started button, so this hides it in case the previous
     * state was signed out.
     */
    private fun showEmptyLoggedInView() {
        with(binding) {
            tvSavedArticlesEmptyTitle.text = resources.getString(R.string.saved_articles_empty_logged_title)
            tvSavedArticlesEmptySubtitle.text = resources.getString(R.string.saved_articles_empty_logged_subtitle)
            tvSavedArticlesEmptyText.text = resources.getString(R.string.saved_articles_empty_logged_text)
            btnSavedArticlesGetStarted.gone()
            mcvSavedArticlesEmpty.visible()
        }
    }

    private fun showEmptyNotLoggedView() {
        with(binding) {
            tvSavedArticlesEmptyTitle.text = resources.getString(R.string.saved_articles_empty_not_logged_title)
            tvSavedArticlesEmptySubtitle.text = resources.getString(R.string.saved_articles_empty_not_logged_subtitle)
            tvSavedArticlesEmptyText.text = resources.getString(R.string.saved_articles_empty_not_logged_text)
            btnSavedArticlesGetStarted.visible()
            // Opens the login flow with the saved-articles origin, and a successful login triggers
            // the refresh registered in onCreate.
            btnSavedArticlesGetStarted.setOnClickListener {
                navigateTo(FlowDestinations.Auth(SsoEventOrigin.SavedArticles(Trigger.Screen)))
            }
            mcvSavedArticlesEmpty.visible()
        }
    }

    private fun createLayoutManager(activity: Activity): RecyclerView.LayoutManager =
        GridLayoutManager(activity, teaserSpanCount).apply {
            // Each item asks the adapter delegate for its width in columns, so large and small
            // teasers can share one grid of teaserSpanCount columns.
            spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    return teaserAdapterDelegate.spanSizeFor(teaserListAdapter.itemAt(position))
                }
            }
        }

    private fun createTeaserAdapterDelegate(): TeaserConfig {
        // These resource values are read once, when the config is built; isAvailable and
        // showImages query their sources on every call.
        val isTablet = resources.getBoolean(coreui.R.bool.isTablet)
        val largeSpanSize = resources.getInteger(teaserui.R.integer.teaser_list_span_size_large_teaser)
        val smallSpanSize = resources.getInteger(teaserui.R.integer.teaser_list_span_size_small_teaser)
        return object : TeaserConfig {
            override fun isAvailable(): Boolean = configRepository.isLargeTeasersEnabled()

            override fun isTabletDevice(): Boolean = isTablet

            override fun spanCount(): Int = teaserSpanCount

            override fun largeSpanSize(): Int = largeSpanSize

            override fun smallSpanSize(): Int = smallSpanSize

            override fun isLandscape(): () -> Boolean = IsLandscape(this@SavedArticlesFragment)

            override fun showImages(): Boolean = flavorConfig.isImagesEnabled()

            override fun formatLong(): (timestampMs: Long) -> String = LongFormatter(this@SavedArticlesFragment)
        }
    }

    /**
     * The empty card is hidden before the list is submitted, so content and empty state never show
     * together.
     */
    private fun showSavedArticles(savedArticles: List<SavedListItem>) {
        hideEmptyState()
        hideEmptyCard()
        showArticlesList()
        submitSavedArticles(savedArticles)
    }

    /**
     * Submitting an empty list clears any articles left from earlier content, while the empty card
     * shows the signed-in messages.
     */
    private fun showEmptyLoggedIn() {
        showRecyclerView()
        showEmptyLoggedInView()
        submitSavedArticles(emptyList())
    }

    private fun showEmptyNotLoggedIn() {
        showRecyclerView()
        showEmptyNotLoggedView()
        submitSavedArticles(emptyList())
    }

    private fun showArticlesList() {
        binding.rvSavedArticles.visible()
    }

    private fun showRecyclerView() {
        binding.rvSavedArticles.visible()
    }

    private fun hideEmptyState() {
        binding.mcvSavedArticlesEmpty.gone()
    }

    private fun hideEmptyCard() {
        binding.mcvSavedArticlesEmpty.gone()
    }

    private fun submitSavedArticles(newSavedArticles: List<SavedListItem>) {
        teaserListAdapter.submitList(newSavedArticles)
        // A restore is attempted after each submission, since the saved position can only be
        // reached once the items are in the adapter.
        scrollToSavedPosition()
    }

    private fun getArticleAt(position: Int): ArticleUi {
        // Throws IllegalArgumentException when the position holds anything other than an article,
        // so an OpenArticle effect must point at an article row.
        val item = teaserListAdapter.itemAt(position)
        return when (item) {
            is SavedListItem.Article -> item.article
            else -> throw IllegalArgumentException("Position $position is not an article")
        }
    }

    private fun showErrorSnackbar(message: String) {
        // Skips the snackbar when the activity is gone or finishing; otherwise the activity must
        // implement SnackbarHost, or the cast throws.
        if (isInactive(activity)) return
        (activity as SnackbarHost).showSnackbar(message)
    }

    private fun showUndoSnackbar() {
        if (isInactive(activity)) return
        val snackBarAction = getString(R.string.saved_articles_undo)
        (activity as SnackbarHost).showUndoSnackbar(
            "Article removed",
            snackBarAction
        ) {
            sendEvent(SavedArticlesEvent.UndoClicked)
        }
    }

    private fun showSubscriptionFlow(trigger: SubscriptionTrigger) {
        navigateTo(FlowDestinations.Paywall(trigger))
    }

    private fun openAccountCreation(email: String) {
        navigateTo(
            FlowDestinations.Auth(
                SsoEventOrigin.SavedArticles(Trigger.Screen),
                AuthEntry.AccountCreated(email)
            )
        )
    }

    /**
     * GridLayoutManager extends LinearLayoutManager, so the safe cast succeeds for the grid set up
     * in setupTeasersList.
     */
    private fun saveScrollPosition() {
        if (view != null) {
            val currentPosition = (binding.rvSavedArticles.layoutManager as? LinearLayoutManager)
                ?.findFirstVisibleItemPosition()

            // The view model stores the position only when isValidPosition accepts it.
            if (isValidPosition(currentPosition)) {
                scrollStateViewModel.saveScrollPosition(currentPosition)
            }
        }
    }

    private fun scrollToSavedPosition() {
        // Reads the stored position without clearing it, so each submission retries until a
        // restore succeeds.
        scrollStateViewModel.getSavedScrollPosition()?.let { pendingScrollPosition ->
            binding.rvSavedArticles.post {
                // Restores only positions above zero: a stored 12 scrolls to item 12 and is then
                // cleared, while a stored 0 is left as it is, since the list already starts at the
                // top.
                if (view != null && pendingScrollPosition > 0) {
                    binding.rvSavedArticles.scrollToPosition(pendingScrollPosition)
                    clearScrollPosition()
                }
            }
        }
    }

    /**
     * Clearing ensures the restore happens once, so later list updates do not jump back to the old
     * position.
     */
    private fun clearScrollPosition() {
        scrollStateViewModel.saveScrollPosition(null)
        pendingScrollPosition = null
    }
}
