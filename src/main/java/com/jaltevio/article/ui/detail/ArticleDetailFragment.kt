/*
 * Shows one article as a scrolling list and acts as the MVI view for ArticleDetailViewModel. The
 * view model renders ArticleDetailStore.Model here, and the fragment sends ArticleDetailEvent
 * values back through one PublishSubject, which the content adapter also publishes into. The first
 * render builds the adapter, registers the ad cache listener and requests ads. Later renders
 * either replace the content list or refresh only the header rows. Store side effects are routed
 * to the parent ArticleWrapperFragment, which is cast without a check, or to the host activity as
 * a flow navigator or text-to-speech host. Paywall and soft-nag prompts wait on the scroll-depth
 * flow, one job at a time, and onDestroyView tears down ads, listeners, the adapter and the cache
 * in a fixed order.
 */
package com.jaltevio.article.ui.detail

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewOutlineProvider
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.createViewModelLazy
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import ads.AdView
import articlecontent.ArticleDetailContentAdapter
import articlecontent.ContentCache
import auth.AuthCallback
import com.arkivanov.essenty.lifecycle.essentyLifecycle
import com.arkivanov.mvikotlin.core.view.ViewEvents
import com.arkivanov.mvikotlin.core.view.ViewRenderer
import com.arkivanov.mvikotlin.core.rx.Disposable
import com.arkivanov.mvikotlin.core.rx.Observer
import subjects.PublishSubject
import com.jaltevio.article.ui.wrapper.BaseFragment
import com.jaltevio.article.R
import com.jaltevio.article.databinding.FragmentArticleDetailBinding
import com.jaltevio.article.ui.wrapper.ArticleWrapperFragment
import com.jaltevio.article.ui.wrapper.ArticleWrapperEvent
import com.jaltevio.article.ui.wrapper.getTopic
import com.jaltevio.domain.model.ArticleUi
import com.jaltevio.domain.model.auth.AuthEntry
import com.jaltevio.domain.model.auth.AuthException
import com.jaltevio.domain.model.auth.SsoEventOrigin
import com.jaltevio.domain.model.auth.Trigger
import com.jaltevio.domain.model.auth.UserInfo
import com.jaltevio.domain.model.content.Content
import com.jaltevio.domain.model.content.ImageContent
import com.jaltevio.domain.util.SubscriptionTrigger
import flow.FlowDestinations
import flow.ToFlowNavigatable
import com.jaltevio.sharedui.delegate.LoginDelegate
import speech.TextToSpeechPlayerHost as TextToSpeechParentActivity
import shared.AuthErrorHandler
import app.glide.GlideApp
import com.solrodor.library.FlavorConfig
import extensions.isFragmentDetached
import extensions.runDelayed
import extensions.viewBinding
import featurediscovery.FeatureDiscoveryData
import featurediscovery.FeatureDiscoveryException
import featurediscovery.FeatureDiscoveryHost
import featurediscovery.FeatureDiscoveryKey
import featurediscovery.FeatureDiscoveryManager
import imagecache.DiskCachePolicy
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import lifecycleutils.withStartDelay
import logging.Logger
import network.DomainChecker
import network.NetworkChecker
import paywall.PaywallState
import config.ConfigRepository
import repository.ConsentRepository
import repository.PaywallRepository
import scroll.ScrollDepthListener
import softnag.SoftNag
import speech.TextToSpeechState
import subscription.SubscriptionRepository
import taboola.TaboolaController
import melsadex.MelsadexController
import theme.isDarkTheme
import transformations.BlurTransformation
import transformations.SurfaceTint
import transformations.Transformation
import utils.AuthorTooltip
import app.util.ContextUtils as ScreenUtils
import widgets.SnackbarHelper

/**
 * The view model renders into this fragment and reads events from it; FeatureDiscoveryHost lets
 * FeatureDiscoveryManager ask it to show the author tooltip.
 */
class ArticleDetailFragment :
    BaseFragment(R.layout.fragment_article_detail),
    ViewRenderer<ArticleDetailStore.Model>, ViewEvents<ArticleDetailEvent>, FeatureDiscoveryHost {

    companion object {
        val TAG: String = ArticleDetailFragment::class.java.simpleName
        /**
         * Packs the article into the arguments bundle under "articleUi", so it is restored with
         * the fragment's arguments after recreation.
         */
        fun newInstance(articleUi: ArticleUi): ArticleDetailFragment =
            ArticleDetailFragment().apply {
                arguments = Bundle().apply {
                    putParcelable("articleUi", articleUi)
                }
            }
    }

    @Inject
    lateinit var flavorConfig: FlavorConfig

    @Inject
    lateinit var configRepository: ConfigRepository

    @Inject
    lateinit var contentCacheFactory: ContentCache.Factory

    @Inject
    lateinit var melsadexController: MelsadexController

    @Inject
    lateinit var networkChecker: NetworkChecker

    @Inject
    lateinit var featureDiscoveryManager: FeatureDiscoveryManager

    @Inject
    lateinit var subscriptionRepository: SubscriptionRepository

    @Inject
    lateinit var paywallRepository: PaywallRepository

    @Inject
    lateinit var domainChecker: DomainChecker

    @Inject
    lateinit var taboolaController: TaboolaController

    @Inject
    lateinit var consentRepository: ConsentRepository

    /**
     * Created eagerly because onCreate registers the auth callback on it and onFragmentResult
     * later forwards login results to it.
     */
    private val loginDelegate = LoginDelegate()

    private val binding: FragmentArticleDetailBinding by viewBinding(FragmentArticleDetailBinding::bind)
    private lateinit var articleDetailContentAdapter: ArticleDetailContentAdapter
    /**
     * The three ad slots hold ad views only so onDestroyView can destroy them; addAdView picks the
     * slot from the ad content type.
     */
    private var adSlotOne: AdView? = null

    private var adSlotTwo: AdView? = null

    private var adSlotThree: AdView? = null

    /**
     * The owner comes from ViewModelStoreOwnerProvider over ParentFragmentProvider(this), built
     * without synchronisation (NONE), and feeds the store, extras and factory providers; the view
     * model itself is created on first access.
     */
    private val viewModel: ArticleDetailViewModel by lazy(
        LazyThreadSafetyMode.NONE,
        ViewModelStoreOwnerProvider(ParentFragmentProvider(this))
    ).let { owner ->
        createViewModelLazy(
            ArticleDetailViewModel::class,
            ViewModelStoreProvider(owner),
            CreationExtrasProvider(null, owner),
            ViewModelFactoryProvider(this, owner)
        )
    }

    /**
     * Built from the injected factory on first use, so it must not be touched before injection;
     * the adapter (as resourceCache) and addAdView share this instance.
     */
    private val contentCache by lazy { contentCacheFactory.create() }

    /**
     * events() subscribes the view model here, and the adapter receives the same subject as
     * eventPublisher, so both sources reach the same observers.
     */
    private val eventSubject = PublishSubject<ArticleDetailEvent>()

    private var scrollTracker: ScrollDepthListener? = null

    private var scrollListener: RecyclerView.OnScrollListener? = null

    /**
     * Mirrors the host activity's resumed state through paywallLifecycleObserver and is sent with
     * the Paused event.
     */
    private var isResumed: Boolean = false

    /**
     * Reads a boolean resource, so the value can differ per configuration; a null resources object
     * yields false.
     */
    private val isBlurredBackground: Boolean
        get() = requireActivity().resources?.getBoolean(R.bool.article_detail_blurred_background_enabled)
            ?: false

    private val isParentLocked: Boolean
        get() {
            // Casts the parent directly; this throws if the fragment is hosted by anything other
            // than an ArticleWrapperFragment.
            return (parentFragment as ArticleWrapperFragment).isSingleMode()
        }

    /**
     * All three positions return -1 until the adapter exists, and addAdView treats any negative
     * value as "do not insert".
     */
    private val adapterPositionTop: Int
        get() = if (::articleDetailContentAdapter.isInitialized) articleDetailContentAdapter.getTopPosition() else -1

    private val adapterPositionMiddle: Int
        get() = if (::articleDetailContentAdapter.isInitialized) articleDetailContentAdapter.getMiddlePosition() else -1

    private val adapterPositionBottom: Int
        get() = if (::articleDetailContentAdapter.isInitialized) articleDetailContentAdapter.getBottomPosition() else -1

    /**
     * Observes the activity lifecycle, not the fragment's, so isResumed follows the host screen.
     */
    private val paywallLifecycleObserver = object : DefaultLifecycleObserver {
        override fun onPause(owner: LifecycleOwner) {
            isResumed = false
        }

        override fun onResume(owner: LifecycleOwner) {
            isResumed = true
        }
    }

    /**
     * Listeners
     */

    private val contentCacheListener: ContentCache.Listener<AdView> = CacheFactory()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Registered in onCreate, before any view exists; errors are shown against the root layout
        // and need an attached activity.
        registerAuthCallback(
            this,
            lifecycle,
            object : AuthCallback {
                override fun onAuthError(authException: AuthException) {
                    val root = binding.flArticleDetailRoot
                    AuthErrorHandler.handleError(authException, root, requireActivity())
                }

                override fun onSsoSuccess(
                    userInfo: UserInfo,
                    ssoEventOrigin: SsoEventOrigin
                ) {
                    viewModel.onLoggedIn()
                    // A login started from the saved-articles flow also completes the save the
                    // user asked for.
                    if (ssoEventOrigin is SsoEventOrigin.SavedArticles) {
                        viewModel.saveArticle()
                    }
                }
            }
        )

        // Removed again in onDestroyView; onViewCreated adds it once more so a recreated view
        // keeps tracking.
        registerLifecycleObserver()
    }

    override fun onDestroyView() {
        // Destroyed is emitted before teardown, so observers see it while ads, listeners and the
        // adapter still exist.
        emit(ArticleDetailEvent.Destroyed)

        // Each ad view is destroyed and then the field nulled, so a later view does not reuse a
        // destroyed ad.
        adSlotOne?.destroy()
        adSlotOne = null

        adSlotTwo?.destroy()
        adSlotTwo = null

        adSlotThree?.destroy()
        adSlotThree = null

        removeScrollListener(scrollTracker)
        scrollTracker = null

        removeScrollListener(scrollListener)
        scrollListener = null

        // The adapter exists only if render reached setupAdapter, so the lateinit is checked
        // first.
        if (::articleDetailContentAdapter.isInitialized) {
            articleDetailContentAdapter.clear()
        }

        // Detaching the adapter also makes render's adapter == null check pass for a new view,
        // which then builds a fresh adapter.
        binding.rvArticleDetail.adapter = null
        // Drops the ad views stored by addAdView along with other cached content.
        contentCache.clear()

        melsadexController.release()
        requireActivity().lifecycle.removeObserver(paywallLifecycleObserver)
        super.onDestroyView()
    }

    override fun onPause() {
        super.onPause()

        // Reports scroll depth (0 when there is no tracker) and whether the activity was still
        // resumed at this point.
        emit(ArticleDetailEvent.Paused(getCurrentScrollPosition(), isResumed))
    }

    override fun onResume() {
        super.onResume()

        // Bound to viewLifecycleOwner, so the listener goes away with the view; setting it again
        // for the same key replaces the previous one, and results are passed to loginDelegate.
        requireActivity().supportFragmentManager.setFragmentResultListener("login_request", viewLifecycleOwner) { s, bundle ->
            this.onFragmentResult(s, bundle)
        }

        // Resumed is sent one second after resume, inside the fragment's lifecycleScope, so
        // destroying the fragment cancels it.
        lifecycleScope.launch {
            delay(1000L)
            emit(ArticleDetailEvent.Resumed(isBlurredBackground, isParentLocked))
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        registerLifecycleObserver()
        // Binding uses the view lifecycle wrapped by withStartDelay(500L) rather than the fragment
        // lifecycle.
        viewModel.bind(this, viewLifecycleOwner.essentyLifecycle().withStartDelay(500L))

        scrollListener = object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)

                // Direction 1 means downward, so ScrolledToEnd fires each time scrolling settles
                // with no more content below.
                if (!recyclerView.canScrollVertically(1) && newState == RecyclerView.SCROLL_STATE_IDLE) {
                    emit(ArticleDetailEvent.ScrolledToEnd)
                }
            }
        }
        addScrollListener(scrollListener)

        // The tracker runs in the fragment's lifecycleScope; its scrollDepth feeds the Paused
        // event and its scrollDepthFlow drives the paywall collectors.
        scrollTracker = ScrollDepthListener(lifecycleScope, binding.rvArticleDetail)
        addScrollListener(scrollTracker)
    }

    override fun events(observer: Observer<in ArticleDetailEvent>): Disposable = eventSubject.subscribe(observer)

    /**
     * Setup runs only while the fragment is added and when there is no adapter yet or the list
     * lost it in onDestroyView; the ad request carries the parent topic's category id, which may
     * be null.
     */
    override fun render(model: ArticleDetailStore.Model) {
        if (isAdded && (!::articleDetailContentAdapter.isInitialized || binding.rvArticleDetail.adapter == null)) {
            setupAdapter(model.articleUi)

            contentCache.register(contentCacheListener)

            val categoryId = (parentFragment as ArticleWrapperFragment).getTopic()?.ads?.categoryId
            emit(ArticleDetailEvent.Ads(categoryId))
            (parentFragment as ArticleWrapperFragment).updateHeader(model.headerState)
        }

        val contents = model.contents
        // A list of two or more items replaces the adapter data; with null, empty or one-item
        // contents and isContentRefreshed true, only the header rows are redrawn.
        if (contents != null && contents.size > 1) {
            updateContents(contents, model.isArticleLocked)
        } else if (model.isContentRefreshed) {
            refreshContentRange()
        }
    }

    fun handleSideEffect(sideEffect: ArticleDetailStore.SideEffect) {
        // Side effects arriving after detachment are dropped before the parent is cast.
        if (isFragmentDetached()) return
        val parent = (parentFragment as ArticleWrapperFragment)
        when (sideEffect) {
            is ArticleDetailStore.SideEffect.OpenUrl -> parent.openUrl(sideEffect.url)
            is ArticleDetailStore.SideEffect.OpenTopic -> parent.openTopic(sideEffect.topic)
            is ArticleDetailStore.SideEffect.OpenEmbed -> parent.openEmbed(sideEffect.content!!)
            is ArticleDetailStore.SideEffect.ShowMeteredPaywall -> startMeteredPaywall(sideEffect.state, sideEffect.count)
            is ArticleDetailStore.SideEffect.ShowSoftNag -> startSoftNag(sideEffect.state)
            ArticleDetailStore.SideEffect.RefreshPaywall -> parent.refreshPaywall()
            is ArticleDetailStore.SideEffect.ShareArticle -> parent.shareArticle(sideEffect.url, sideEffect.title, sideEffect.text)
            is ArticleDetailStore.SideEffect.OpenArticle -> parent.openArticle(sideEffect.article)

            is ArticleDetailStore.SideEffect.ShowAuthorFeatureDiscovery -> showFeatureDiscovery(sideEffect.articleUi)
            is ArticleDetailStore.SideEffect.OpenSubscriptionWithLink -> {
                (requireActivity() as ToFlowNavigatable)
                    .to(
                        FlowDestinations.SubscriptionLinkFlow(
                            subscriptionTrigger = sideEffect.subscriptionTrigger,
                            linkUrl = sideEffect.linkUrl
                        )
                    )
            }
            is ArticleDetailStore.SideEffect.AddAdView -> addAdView(sideEffect.adView, sideEffect.contentType)
            is ArticleDetailStore.SideEffect.LoadBackgroundImage -> loadHeaderImage(sideEffect.imageUrl)
            is ArticleDetailStore.SideEffect.StartActivity -> startActivity(sideEffect.intent)
            is ArticleDetailStore.SideEffect.ClearContent -> clearContentAdapter()
            is ArticleDetailStore.SideEffect.OpenSso -> openSso(sideEffect.ssoEventOrigin)
            is ArticleDetailStore.SideEffect.OpenSubscription -> openSubscription(sideEffect.subscriptionTrigger)
            ArticleDetailStore.SideEffect.Dismiss -> emitDismiss()
            is ArticleDetailStore.SideEffect.ShowAccountCreated -> showAccountCreated(sideEffect.email)
            is ArticleDetailStore.SideEffect.ShowTextToSpeech -> showTextToSpeech(sideEffect.articleId, sideEffect.articleTitle)
            is ArticleDetailStore.SideEffect.TextToSpeechStateChanged -> onTextToSpeechStateChanged(sideEffect.articleId, sideEffect.state)
            ArticleDetailStore.SideEffect.ArticleSaved -> showSavedArticlesToast()
            ArticleDetailStore.SideEffect.ArticleRemoved -> showRemovedFromSavedToast()
            is ArticleDetailStore.SideEffect.OpenImage -> showImageFullscreen(sideEffect.imageContent)
            is ArticleDetailStore.SideEffect.ShowAuthors -> parent.showAuthors(sideEffect.authors)
            is ArticleDetailStore.SideEffect.LoadFailed -> parent.dispatch(ArticleWrapperEvent.LoadFailed(sideEffect.error))
            else -> Unit
        }
    }

    override fun isBackHandled(): Boolean {
        // On a phone with no overlay open in the parent, this returns true; on tablets, or when an
        // overlay is shown, it returns false.
        if (!ScreenUtils.isTablet(resources)) {
            if (!(parentFragment as ArticleWrapperFragment).isOverlayShown()) {
                return true
            }
        }
        return false
    }

    override fun showAuthorTooltip(): Boolean {
        val activity = requireActivity()
        // Searches only this fragment's view; if the author view is missing or the fragment is
        // detached, the failure is logged and false is returned.
        val authorView = view?.findViewById<View>(R.id.lblArticleLeadMediaAuthorName)

        if (authorView != null && !isFragmentDetached()) {
            return AuthorTooltip.show(activity, authorView)
        }
        Logger.error(FeatureDiscoveryException("Could not find author view"))
        return false
    }

    private fun refreshContentRange() {
        if (isFragmentDetached()) return
        // The adapter rebuilds its header first, then rows 0 and 1 (a count of 2) are rebound.
        articleDetailContentAdapter.refreshHeader()
        binding.rvArticleDetail.adapter?.notifyItemRangeChanged(0, 2)
    }

    /**
     * These three helpers are called only from addAdView, after it has confirmed the adapter
     * exists through a non-negative position.
     */
    private fun getFirstContent() = articleDetailContentAdapter.getTopContent()!!

    private fun getNextContent() = articleDetailContentAdapter.getMiddleContent()!!

    private fun getLastContent() = articleDetailContentAdapter.getBottomContent()!!

    private fun notifyItemChanged(position: Int, payload: Any?) =
        binding.rvArticleDetail.adapter?.notifyItemChanged(position, payload)

    /**
     * Position 0 is the header; the payload is passed through so the adapter can rebind partially.
     */
    fun notifyHeaderChanged(payload: Any?) {
        notifyItemChanged(0, payload)
    }

    private fun loadHeaderImage(imageUrl: String) {
        val activity = requireActivity()

        if (isFragmentDetached()) return

        // The list gets elevation and a bounds outline so it draws a shadow over the image added
        // behind it.
        applyCardElevation()

        val imageView = createImageView(activity)
        // Index 0 puts the image first in the root frame, so it draws below the list.
        binding.flArticleDetailRoot.addView(imageView, 0)

        GlideApp
            .with(activity)
            .load(imageUrl)
            .transform(*createTransformations(activity))
            .diskCacheStrategy(DiskCachePolicy.defaultStrategy())
            .into(imageView)
    }

    private fun createImageView(context: Context): ImageView {
        val params = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
        return ImageView(context).apply {
            layoutParams = params
            adjustViewBounds = true
            // FIT_XY stretches the image to fill the whole root instead of keeping its aspect
            // ratio.
            scaleType = ImageView.ScaleType.FIT_XY
        }
    }

    private fun createTransformations(activity: Activity): Array<Transformation> {
        return when {
            // Glide applies the transformations in array order, so in dark theme the tint goes on
            // before the blur.
            activity.isDarkTheme -> {
                arrayOf(
                    createSurfaceTint(activity),
                    createBlurTransformation()
                )
            }

            else -> arrayOf(createBlurTransformation())
        }
    }

    private fun createSurfaceTint(activity: Activity): Transformation {
        val color = ContextCompat.getColor(activity, R.color.colorSurfaceVariant)
        return SurfaceTint(color)
    }

    private fun createBlurTransformation(): Transformation {
        return BlurTransformation(25, 10)
    }

    // The ad content type selects the slot, the adapter position and the anchor content
    private fun addAdView(adView: AdView, contentType: Int) {
        // Any type other than 19, 26 or 8 is handled like 19: slot three, the top position and the
        // first content.
        when (contentType) {
            19 -> adSlotThree = adView
            26 -> adSlotTwo = adView
            8 -> adSlotOne = adView
            else -> adSlotThree = adView
        }
        val adapterPosition = when (contentType) {
            19 -> adapterPositionTop
            26 -> adapterPositionMiddle
            8 -> adapterPositionBottom
            else -> adapterPositionTop
        }
        // When the adapter is missing (-1), the ad still sits in its slot for later destruction
        // but is neither cached nor inserted.
        if (adapterPosition < 0) return

        val content = when (contentType) {
            19 -> getFirstContent()
            26 -> getNextContent()
            8 -> getLastContent()
            else -> getFirstContent()
        }
        // The ad is cached under the listener's identifier and its anchor content, which is the
        // cache that createContentAdapter hands to the adapter.
        contentCache.put(contentCacheListener.identifier, content, adView)

        binding.rvArticleDetail.adapter?.notifyItemInserted(adapterPosition)
    }

    private fun clearContentAdapter() {
        if (::articleDetailContentAdapter.isInitialized) {
            articleDetailContentAdapter.clearContent()
        }
    }

    private fun setupAdapter(articleUi: ArticleUi) {
        if (isFragmentDetached()) {
            return
        }

        // Every setup installs a new LinearLayoutManager along with the new adapter.
        LinearLayoutManager(activity)
            .also { binding.rvArticleDetail.layoutManager = it }
        articleDetailContentAdapter = createContentAdapter(articleUi)

        binding.rvArticleDetail.adapter = articleDetailContentAdapter
    }

    private fun createContentAdapter(article: ArticleUi) =
        ArticleDetailContentAdapter(
            context = requireContext(),
            configRepository = configRepository,
            flavorConfig = flavorConfig,
            article = article,
            melsadexController = melsadexController,
            eventPublisher = eventSubject,
            resourceCache = contentCache,
            scope = viewLifecycleOwner.lifecycleScope,
            subscriptionRepository = subscriptionRepository,
            networkChecker = networkChecker,
            paywallRepository = paywallRepository,
            taboolaController = taboolaController,
            domainChecker = domainChecker
        )

    private fun showFeatureDiscovery(articleUi: ArticleUi) {
        featureDiscoveryManager.show(this, FeatureDiscoveryKey.AUTHOR.key, FeatureDiscoveryData.fromArticle(articleUi))
    }

    private fun openSubscription(subscriptionTrigger: SubscriptionTrigger) {
        (requireActivity() as ToFlowNavigatable)
            .to(FlowDestinations.SubscriptionFlow(subscriptionTrigger))
    }

    private fun openSso(ssoEventOrigin: SsoEventOrigin) {
        (requireActivity() as ToFlowNavigatable)
            .to(FlowDestinations.SsoFlow(ssoEventOrigin = ssoEventOrigin))
    }

    private fun updateContents(contents: List<Content>, isLocked: Boolean) {
        if (isFragmentDetached()) {
            return
        }

        articleDetailContentAdapter.setContents(contents, isLocked)
        // A full data-set change is signalled because the whole list was replaced.
        binding.rvArticleDetail.adapter?.notifyDataSetChanged()
    }

    private fun onTextToSpeechStateChanged(id: String, textToSpeechState: TextToSpeechState) {
        // The event is sent for every state; the player is hidden only on Hide, and the activity
        // must implement the player host.
        emit(ArticleDetailEvent.TextToSpeech(id, textToSpeechState))
        if (textToSpeechState == TextToSpeechState.Hide) {
            (requireActivity() as TextToSpeechParentActivity).hidePlayer()
        }
    }

    /**
     * At most one scroll-driven prompt runs at a time: starting a soft nag or metered paywall
     * cancels the previous job.
     */
    internal var paywallJob: Job? = null

    private fun startSoftNag(
        softNag: SoftNag.SoftNagState
    ) {
        paywallJob?.cancel()
        paywallJob = lifecycleScope.launch {
            // If the tracker is null, the job finishes at once and no prompt is shown; otherwise
            // collection lasts as long as the fragment's lifecycleScope.
            scrollTracker?.scrollDepthFlow?.collect(ParentScrollCollector(this@ArticleDetailFragment, softNag))
        }
    }

    private fun startMeteredPaywall(paywallExperience: PaywallState, meterValue: Int?) {
        paywallJob?.cancel()
        paywallJob = lifecycleScope.launch {
            scrollTracker?.scrollDepthFlow?.collect(
                ScrollProgressCollector(this@ArticleDetailFragment, paywallExperience, meterValue)
            )
        }
    }

    internal fun showMeteredPaywall(state: PaywallState, count: Int?) {
        val parentWrapper = (parentFragment as ArticleWrapperFragment)
        parentWrapper.showPaywall(state)
        // With a null count, only the paywall is shown; with a count, the parent shows it and
        // ResetStateAction is scheduled 5000 ms later on the list view.
        if (count != null) {
            parentWrapper.updateArticleCount(count)
            binding.rvArticleDetail.runDelayed(5000L, action = ResetStateAction(count, parentWrapper))
        }
    }

    fun registerAuthCallback(fragment: Fragment?, lifecycle: Lifecycle, callback: AuthCallback) {
        loginDelegate.register(fragment, lifecycle, callback)
    }

    /**
     * Both helpers accept null, so onViewCreated and onDestroyView can pass fields that may not be
     * set.
     */
    fun addScrollListener(scrollListener: RecyclerView.OnScrollListener?) {
        scrollListener?.let { binding.rvArticleDetail.addOnScrollListener(it) }
    }

    fun removeScrollListener(scrollListener: RecyclerView.OnScrollListener?) {
        scrollListener?.let { binding.rvArticleDetail.removeOnScrollListener(it) }
    }

    fun getCurrentScrollPosition(): Int {
        // Returns 0 until the tracker exists or after onDestroyView clears it.
        return scrollTracker?.scrollDepth ?: 0
    }

    private fun registerLifecycleObserver() {
        requireActivity().lifecycle.addObserver(paywallLifecycleObserver)
    }

    /**
     * Called from the "login_request" listener registered in onResume.
     */
    fun onFragmentResult(requestKey: String, bundle: Bundle) {
        loginDelegate.handleResult(requestKey, bundle)
    }

    private fun showTextToSpeech(id: String, title: String) {
        (requireActivity() as TextToSpeechParentActivity).showPlayer(id, title)
    }

    private fun showAccountCreated(email: String) {
        (requireActivity() as ToFlowNavigatable).to(
            FlowDestinations.SsoFlow(
                ssoEventOrigin = SsoEventOrigin.Edit(Trigger.Edit),
                entry = AuthEntry.AccountCreated(email)
            )
        )
    }

    private fun showSavedArticlesToast() {
        // The adapter updates its saved indicator before the snackbar confirms the change.
        articleDetailContentAdapter.updateSavedState()
        SnackbarHelper.show(binding.flArticleDetailRoot, getString(R.string.teaser_list_saved_articles))
    }

    private fun showRemovedFromSavedToast() {
        articleDetailContentAdapter.updateSavedState()
        SnackbarHelper.show(binding.flArticleDetailRoot, getString(R.string.teaser_list_removed_from_saved_articles))
    }

    private fun showImageFullscreen(image: ImageContent) {
        val parentWrapper = (parentFragment as ArticleWrapperFragment)
        parentWrapper.showImage(image)
    }

    private fun emitDismiss() {
        emit(ArticleDetailEvent.Dismiss)
    }

    private fun applyCardElevation() {
        binding.rvArticleDetail.apply {
            // A BOUNDS outline gives the list a rectangular shadow at the viewMarginLarge
            // elevation.
            outlineProvider = ViewOutlineProvider.BOUNDS
            elevation = this@ArticleDetailFragment.resources.getDimensionPixelSize(R.dimen.viewMarginLarge).toFloat()
        }
    }

    /**
     * Same-module access to the current paywall job.
     */
    internal fun getPaywallJobOf() = paywallJob

    /**
     * Same-module entry point into showMeteredPaywall.
     */
    internal fun forwardWrapperState(state: PaywallState, count: Int?) = showMeteredPaywall(state, count)

    fun reloadAuthors(authors: Any?) {
        // Refreshes the header through the adapter, and only once the adapter has been created.
        if (::articleDetailContentAdapter.isInitialized) articleDetailContentAdapter.refreshHeader()
    }

    fun emit(event: ArticleDetailEvent) {
        // Delivers the event synchronously to every current subscriber of the subject.
        eventSubject.onNext(event)
    }
}
