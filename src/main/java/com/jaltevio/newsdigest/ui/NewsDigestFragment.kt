/*
 * Shows a news digest as a grid of teasers and connects it to NewsDigestViewModel in both
 * directions. The view model pushes states into render and one-off side effects into
 * handleSideEffect, and it pulls user actions from events(), which come from eventSubject. Adapter
 * click flows and the retry button feed that subject through sendEvent. The order of setup
 * matters: onViewCreated builds the adapter before it binds the view model, because render, the
 * side effects and the span lookup all read teaserListAdapter by position.
 */
package com.jaltevio.newsdigest.ui

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import android.view.View
import androidx.appcompat.content.res.AppCompatResources
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.GridLayoutManager
import auth.AuthCallback
import shared.AuthErrorHandler
import clicks.Event
import com.arkivanov.essenty.lifecycle.essentyLifecycle
import com.jaltevio.domain.model.ArticleUi
import com.jaltevio.domain.model.auth.AuthException
import com.jaltevio.domain.model.auth.SsoEventOrigin
import com.jaltevio.domain.model.auth.Trigger
import com.jaltevio.domain.model.auth.UserInfo
import flow.FlowDestinationWithArgs
import flow.FlowDestinations
import flow.ToFlowNavigatable
import com.jaltevio.newsdigest.R
import com.jaltevio.newsdigest.databinding.FragmentNewsdigestBinding
import com.jaltevio.newsdigest.ui.NewsDigestStore.NewsDigestSideEffect
import com.jaltevio.newsdigest.ui.NewsDigestStore.NewsDigestState
import com.jaltevio.sharedui.OnBackPressedDelegate
import com.jaltevio.sharedui.delegate.LoginDelegate
import config.ConfigRepository
import formatting.TeaserDateFormatter
import flavor.FlavorConfig
import helpers.SnackbarHelper
import helpers.SystemBarsHelper
import images.ImageRatioResolver
import javax.inject.Inject
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import notifications.NotificationsRepository
import com.arkivanov.mvikotlin.core.rx.Disposable
import com.arkivanov.mvikotlin.core.rx.Observer
import subjects.PublishSubject as createEventSubject
import teaseritems.ArticleItem
import teaserlist.TeaserDecoration
import teaserlist.TeaserListAdapter
import teasers.TeaserListConfig
import com.arkivanov.mvikotlin.core.view.ViewEvents
import com.arkivanov.mvikotlin.core.view.ViewRenderer
import extensions.viewBinding

/**
 * Implements ViewRenderer and ViewEvents so that the view model has one object to render states
 * into and to take events from.
 */
internal class NewsDigestFragment :
    BaseFragment(R.layout.fragment_newsdigest),
    ViewRenderer<NewsDigestState>,
    ViewEvents<NewsDigestEvent> {

    private val binding by viewBinding(FragmentNewsdigestBinding::bind)

    @Inject
    lateinit var configRepository: ConfigRepository

    @Inject
    lateinit var flavorConfig: FlavorConfig

    @Inject
    lateinit var notificationsRepository: NotificationsRepository

    @Inject
    lateinit var timeFormatter: TeaserDateFormatter

    @Inject
    lateinit var imageRatioResolver: ImageRatioResolver

    /**
     * Assigned only in setupTeasersList. Reading it before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var teaserListAdapter: TeaserListAdapter
    /**
     * Set in setupTeasersList just before the adapter is built, which then receives it as a
     * non-null value.
     */
    private var teaserDecoration: TeaserDecoration? = null

    private val onBackPressedDelegate = OnBackPressedDelegate()
    private val loginDelegate = LoginDelegate()

    private val viewModel: NewsDigestViewModel by viewModels()
    /**
     * Total column count of the grid. The lazy delegate reads it from resources once, on first
     * use, so the fragment must already be attached by then.
     */
    private val spanCount: Int by lazy { resources.getInteger(R.integer.news_digest_span_count) }
    /**
     * Column width of an article on tablets. For example, if spanCount were 2 and this were 1, two
     * articles would share a row while other items take both columns.
     */
    private val teaserSpanSize: Int by lazy { resources.getInteger(R.integer.news_digest_teaser_list_span_size) }

    /**
     * Every user action passes through here. The view model receives it after it subscribes
     * through events().
     */
    private val eventSubject = createEventSubject<NewsDigestEvent>()

    /**
     * The list is set up first so that the adapter exists before bindView can cause a render or
     * side effect that reads it.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        setupTeasersList()
        // Binding to the view's lifecycle, not the fragment's, ties the view model connection to
        // the view being created and destroyed.
        viewModel.onViewCreated(this, viewLifecycleOwner.essentyLifecycle())
        setupSystemBars()

        setupBackNavigation()
        // Retry only sends an event. Whatever follows comes back as a new state through render.
        binding.errorView.setOnTryAgainListener(
            object : NewsDigestErrorView.TryAgainListener {
                override fun onTryAgain() {
                    sendEvent(NewsDigestEvent.Retry)
                }
            }
        )
    }

    private fun setupSystemBars() {
        SystemBarsHelper.configure(requireActivity(), SystemBarsHelper.Target.ActivityTarget(requireActivity()))
    }

    /**
     * Each subscription returns its own Disposable, which the caller must dispose to stop
     * receiving events.
     */
    override fun events(observer: Observer<NewsDigestEvent>): Disposable {
        return eventSubject.subscribe(observer)
    }

    /**
     * The auth callback is attached in onCreate against the fragment lifecycle, so it is
     * registered before any view exists.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        registerAuthCallback(
            fragment = this,
            lifecycle = lifecycle,
            callback = object : AuthCallback {
                override fun onAuthError(authException: AuthException) {
                    // The error is reported using the current view's root and the host activity.
                    AuthErrorHandler.handle(authException, binding.root, requireActivity())
                }

                override fun onAuthSuccess(userInfo: UserInfo, ssoEventOrigin: SsoEventOrigin) {
                    // Nothing to do here after a successful login
                }
            }
        )
    }

    /**
     * The callback goes to loginDelegate, which keeps it tied to the given lifecycle.
     */
    override fun registerAuthCallback(
        fragment: Fragment?,
        lifecycle: Lifecycle,
        callback: AuthCallback
    ) {
        loginDelegate.attach(fragment, lifecycle, callback)
    }

    /**
     * onBackPressed goes to onBackPressedDelegate, tied to the given lifecycle.
     */
    override fun registerBackCallback(
        fragmentActivity: FragmentActivity?,
        lifecycle: Lifecycle,
        onBackPressed: () -> Unit
    ) {
        onBackPressedDelegate.bind(fragmentActivity, lifecycle, onBackPressed)
    }

    /**
     * Loading hides the list and clears it. Content makes the list visible and submits the
     * articles. Retry and Error only change errorView and leave the list as it was.
     */
    override fun render(model: NewsDigestState) {
        when (model) {
            NewsDigestState.Loading -> showEmpty()

            is NewsDigestState.Content -> {
                binding.errorView.updateErrorType(-1)
                showArticles(model.articles)
            }

            NewsDigestState.Retry -> {
                binding.errorView.updateErrorType(0)
            }

            is NewsDigestState.Error -> {
                binding.errorView.updateErrorType(1)
            }
        }
    }

    /**
     * Called from outside this class. Each position refers to the adapter's current list. The host
     * activity must implement ToFlowNavigatable, because the cast would otherwise throw
     * ClassCastException.
     */
    fun handleSideEffect(sideEffect: NewsDigestSideEffect) {
        when (sideEffect) {
            is NewsDigestSideEffect.OpenArticle -> {
                // Throws IllegalArgumentException if the item at this position is not an
                // ArticleItem.Article.
                val article = getArticleAt(sideEffect.position)
                val articleId = getArticleIdAt(sideEffect.position)
                (requireActivity() as ToFlowNavigatable).navigate(
                    FlowDestinationWithArgs.Article(
                        article = article,
                        isSaveAction = false,
                        articleId = articleId
                    )
                )
            }
            is NewsDigestSideEffect.SaveArticle -> {
                // The lookup is the same as for OpenArticle, but the destination is opened with
                // isSaveAction set to true.
                val article = getArticleAt(sideEffect.position)
                val articleId = getArticleIdAt(sideEffect.position)
                (requireActivity() as ToFlowNavigatable).navigate(
                    FlowDestinationWithArgs.Article(
                        article = article,
                        isSaveAction = true,
                        articleId = articleId
                    )
                )
            }
            is NewsDigestSideEffect.OpenTopic -> {
                // OpenTopic and OpenTopicWithTag both lead to the same topic destination.
                openTopic(sideEffect.topicKey, sideEffect.tagName)
            }
            is NewsDigestSideEffect.ShowSaved -> {
                showSavedToast(sideEffect.isSaved)
            }
            is NewsDigestSideEffect.NotifyChanged -> {
                notifyItemChangedAt(sideEffect.position)
            }

            // Saved articles are reached through the Login destination, with the SavedArticles
            // origin and a Teaser trigger.
            NewsDigestSideEffect.OpenSavedArticles -> openSavedArticles()
            is NewsDigestSideEffect.OpenTopicWithTag -> openTopic(sideEffect.topicKey, sideEffect.tagName)
        }
    }

    private fun openSavedArticles() {
        (requireActivity() as ToFlowNavigatable).navigate(
            destination = FlowDestinations.Sso(
                eventOrigin = SsoEventOrigin.SavedArticles(trigger = Trigger.Teaser)
            )
        )
    }

    /**
     * topicKey becomes topicTagQuery and tagName becomes topicSourceIdentifier.
     */
    private fun openTopic(topicKey: String, tagName: String) {
        (requireActivity() as ToFlowNavigatable).navigate(
            destination = FlowDestinations.Topic(
                topicKey = topicKey,
                title = tagName,
                scrollPosition = 0
            )
        )
    }

    private fun showSavedToast(isSaved: Boolean) {
        // If the activity is finishing, no snackbar is shown.
        if (requireActivity().isFinishing) return

        val message = getString(
            if (isSaved) {
                R.string.teaser_list_saved_articles
            } else {
                R.string.teaser_list_removed_from_saved_articles
            }
        )
        SnackbarHelper.show(binding.root, message)
    }

    private fun submitTeasers(newArticles: List<ArticleItem>) = teaserListAdapter.submitList(newArticles)

    /**
     * Only ArticleItem.Article items have an id. Any other item type at this position throws
     * rather than returning a default.
     */
    private fun getArticleIdAt(position: Int): Int {
        val item = teaserListAdapter.itemAt(position)
        return (item as? ArticleItem.Article)?.articleId
            ?: throw IllegalArgumentException("Position $position is not an article")
    }

    /**
     * Fails in the same way as getArticleIdAt for a non-article position.
     */
    private fun getArticleAt(position: Int): ArticleUi {
        val item = teaserListAdapter.itemAt(position)
        return (item as? ArticleItem.Article)?.article
            ?: throw IllegalArgumentException("Position $position is not an article")
    }

    private fun notifyItemChangedAt(position: Int) {
        // A null payload makes RecyclerView rebind the whole item rather than apply a partial
        // update.
        teaserListAdapter.notifyItemChanged(position, null)
    }

    /**
     * The on-screen back button and system back both pop the navigation back stack.
     */
    private fun setupBackNavigation() {
        binding.backButton.setOnClickListener {
            popBackStack()
        }
        // The back callback is bound to the fragment lifecycle, not the view lifecycle.
        registerBackCallback(activity, lifecycle) {
            popBackStack()
        }
    }

    private fun popBackStack() {
        findNavController().popBackStack()
    }

    @SuppressLint("UnsafeRepeatOnLifecycleDetector")
    private fun setupTeasersList() {
        // The layout manager carries TeaserSpanSizeLookup, which decides each item's width from
        // the adapter's contents.
        binding.teaserList.layoutManager = createLayoutManager(activity)
        binding.teaserList.invalidateItemDecorations()

        val teasersConfig = createTeaserConfig()
        val imageRatioResolver = imageRatioResolver
        // The !! makes setup throw if the flavor's placeholder drawable cannot be loaded.
        val placeHolderDrawableRes = AppCompatResources.getDrawable(requireContext(), flavorConfig.getPlaceholderResId())!!

        teaserDecoration = TeaserDecoration(teasersConfig, imageRatioResolver, placeHolderDrawableRes)

        val teaserLifecycle = viewLifecycleOwner
        val showSaveIcon = flavorConfig.showSaveIcon()
        val notificationsRepository = notificationsRepository

        // Each of the four click flows passes through isClickHandled, then becomes an event. The
        // flows are collected in the view's lifecycleScope.
        val teaserListAdapter = TeaserListAdapter(
            teaserDecoration = teaserDecoration!!,
            teaserLifecycle = teaserLifecycle,
            showSaveIcon = showSaveIcon,
            notificationsRepository = notificationsRepository
        ).apply {
            articleTaps()
                .onEach { click ->
                    if (isClickHandled(click)) {
                        // Taps and saves carry only the position. The matching side effect later
                        // resolves the article.
                        sendEvent(NewsDigestEvent.ArticleTap(click.position))
                    }
                }
                .launchIn(viewLifecycleOwner.lifecycleScope)

            articleSaves()
                .onEach { click ->
                    if (isClickHandled(click)) {
                        sendEvent(NewsDigestEvent.ArticleSave(click.position))
                    }
                }
                .launchIn(viewLifecycleOwner.lifecycleScope)

            articleOpens()
                .onEach { click ->
                    if (isClickHandled(click)) {
                        // Opens and shares resolve the ArticleUi right away. A non-article
                        // position throws here.
                        sendEvent(NewsDigestEvent.ArticleOpen(getArticleAt(click.position)))
                    }
                }
                .launchIn(viewLifecycleOwner.lifecycleScope)

            articleShares()
                .onEach { click ->
                    if (isClickHandled(click)) {
                        sendEvent(NewsDigestEvent.ArticleShare(getArticleAt(click.position), click.position))
                    }
                }
                .launchIn(viewLifecycleOwner.lifecycleScope)
        }

        // The local value shadows the field, so it is assigned explicitly once it is fully
        // configured.
        this.teaserListAdapter = teaserListAdapter

        binding.teaserList.adapter = teaserListAdapter
    }

    /**
     * The click itself is not checked. Clicks are dropped when the fragment is not visible, is
     * detached from an activity, or its activity is finishing.
     */
    private fun isClickHandled(click: Event): Boolean {
        if (!isVisible) return false
        val activity = activity ?: return false
        if (activity.isFinishing) return false
        return true
    }

    private fun createLayoutManager(currentActivity: Activity?): GridLayoutManager {
        return GridLayoutManager(currentActivity, spanCount).apply {
            // The lookup keeps a reference to this fragment so that it reads the adapter and span
            // sizes at layout time.
            spanSizeLookup = TeaserSpanSizeLookup(currentActivity, this@NewsDigestFragment)
        }
    }

    private fun showArticles(articles: List<ArticleItem>) {
        showList()
        submitTeasers(articles)
    }

    private fun showList() {
        binding.teaserList.visibility = View.VISIBLE
    }

    /**
     * Hides the list and submits an empty one, so no old teasers remain when the list is shown
     * again.
     */
    private fun showEmpty() {
        hideLoading()
        submitTeasers(emptyList())
    }

    private fun hideLoading() {
        binding.teaserList.visibility = View.GONE
    }

    fun sendEvent(event: NewsDigestEvent) {
        eventSubject.onNext(event)
    }

    /**
     * isPriority, spanCount, showVideoTime, isLandscapeOrientation and formatTimestamp are read
     * each time they are used, so they follow current config and orientation. isTablet, spanSize
     * and secondSpanSize are fixed when this object is created.
     */
    private fun createTeaserConfig(): TeaserListConfig {
        return object : TeaserListConfig {
            override val isPriority: Boolean
                get() = configRepository.isPriorityEnabled()
            override val isTablet: Boolean = resources.getBoolean(R.bool.is_tablet)
            override val spanSize: Int = teaserSpanSize
            override val secondSpanSize: Int = teaserSpanSize
            override val spanCount: Int
                get() = this@NewsDigestFragment.spanCount
            override val showVideoTime: Boolean
                get() = flavorConfig.showSaveIcon()
            override val isLandscapeOrientation: () -> Boolean
                get() = {
                    resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
                }
            override val formatTimestamp: (Long) -> String
                get() = {
                    timeFormatter.format(it)
                }
        }
    }

    /**
     * Gives articles teaserSpanSize columns only on tablets. Every other case, including a null
     * context, takes the full spanCount.
     */
    private class TeaserSpanSizeLookup(
        context: Context?,
        private val adapterFragment: NewsDigestFragment
    ) : GridLayoutManager.SpanSizeLookup() {
        /**
         * A null context or resources object makes isTablet false, so every item then fills the
         * whole row.
         */
        private val isTablet = context?.resources?.getBoolean(R.bool.is_tablet) ?: false

        // Articles share a row on tablets, every other item takes the full row
        override fun getSpanSize(position: Int): Int {
            val item = adapterFragment.teaserListAdapter.itemAt(position)
            return if (item is ArticleItem.Article && isTablet) {
                adapterFragment.teaserSpanSize
            } else {
                adapterFragment.spanCount
            }
        }
    }
}
