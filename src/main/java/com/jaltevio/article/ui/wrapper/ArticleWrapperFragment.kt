/*
 * Hosts article detail pages, either as a ViewPager2 whose pages come from an adapter handle in
 * the view state, or as one ArticleDetailFragment in a separate frame. In onViewCreated,
 * ArticleWrapperViewModel.bind gets this fragment as both its StateRenderer and its event source.
 * State then arrives through render and one-off work through handleSideEffect, while user actions
 * go out as ArticleWrapperEvent values through dispatch and eventSubject. The pages call the
 * public methods to ask the host for navigation, paywall, toolbar and sharing work. Fragment
 * results on the activity's fragment manager carry author follow, comments and soft-nag outcomes
 * back here, and leaving the screen publishes the pager position for the screen below.
 */
package com.jaltevio.article.ui.wrapper

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.DialogInterface
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.os.BundleCompat
import androidx.core.os.bundleOf
import androidx.core.view.ViewCompat
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import androidx.viewpager2.widget.MarginPageTransformer
import androidx.viewpager2.widget.ViewPager2
import auth.AuthCallback
import authors.AuthorDialogs
import com.arkivanov.essenty.lifecycle.essentyLifecycle
import com.jaltevio.article.R
import com.jaltevio.article.databinding.FragmentArticleWrapperBinding
import com.jaltevio.article.ui.comments.VfCommentsFragment
import com.jaltevio.article.ui.detail.ArticleDetailFragment
import com.jaltevio.article.ui.detail.ArticleDetailViewModel
import com.jaltevio.article.view.meteredpaywall.MeteredPaywallView
import com.jaltevio.domain.model.ArticleUi
import com.jaltevio.domain.model.Author
import com.jaltevio.domain.model.Topic
import com.jaltevio.domain.model.auth.AuthException
import com.jaltevio.domain.model.auth.SsoEventOrigin
import com.jaltevio.domain.model.auth.UserInfo
import com.jaltevio.domain.model.content.Content
import com.jaltevio.domain.model.content.ImageContent
import com.jaltevio.domain.model.content.VideoContent
import com.jaltevio.domain.util.SubscriptionTrigger
import flow.FlowDestinations
import flow.ToFlowNavigatable
import destinations.navigateTo
import destinations.navigateWithSlideAnimation
import helpers.ToolbarHelper
import common.setVisibleWhen
import banner.shouldShowTopicBanner
import subscription.PaywallRequest
import com.jaltevio.sharedui.OnBackPressedDelegate
import com.jaltevio.sharedui.delegate.LoginDelegate
import com.jaltevio.sharedui.view.GeneralErrorView
import extensions.hide
import app.util.ViewUtils.isActivityFinishing
import extensions.show
import extensions.viewBinding
import customtabs.CustomTabsHelper
import customtabs.CustomTabsManager
import dagger.hilt.android.AndroidEntryPoint
import design.R as DesignR
import destinations.NavigationDestinations
import errors.ArticleWrapperError
import widgets.SnackbarHelper
import systembars.SystemBarsHelper
import javax.inject.Inject
import linkdispatcher.LinkDispatcherNavigatable
import logging.Logger
import media.ContentType
import network.NetworkChecker
import com.arkivanov.mvikotlin.core.rx.Disposable
import com.arkivanov.mvikotlin.core.rx.Observer
import offline.R as OfflineR
import paywall.PaywallState
import mvi.StateRenderer
import mvi.EventEmitter as ToolbarHost
import shared.ArticleSharedViewModel
import shared.AuthErrorHandler
import subjects.Subject
import subjects.publishSubject

/** The pager's topic, as its pages ask for it. */
fun ArticleWrapperFragment.getTopic(): Topic? = topic

@AndroidEntryPoint
class ArticleWrapperFragment :
    BaseFragment(R.layout.fragment_article_wrapper),
    StateRenderer<ArticleWrapperContract.ViewState>,
    ToolbarHost<ArticleWrapperEvent>,
    MeteredPaywallView.MeteredPaywallListener {
    /**
     * Bound in onViewCreated through observeBackPress, so a system back press runs
     * navigateBackWithScroll.
     */
    private val backPressedDelegate = OnBackPressedDelegate()
    /**
     * Attached in onCreate to receive auth results, and also used by onSsoSuccess to forward SSO
     * results to a fragment manager.
     */
    private val loginDelegate = LoginDelegate()
    private val binding by viewBinding(FragmentArticleWrapperBinding::bind)
    private val viewModel: ArticleWrapperViewModel by viewModels()
    /**
     * Navigation arguments; articleUi, articleIndex, singleMode and isSaveAction from it decide
     * which layout and toolbar the screen starts with.
     */
    private val articleArgs: ArticleWrapperArgs by navArgs()
    /**
     * Its service is bound in onStart and unbound in onStop, and openCustomTab takes its session
     * from it.
     */
    private val customTabsManager = CustomTabsManager()
    private var initialLoad = true

    /**
     * Activity-scoped, so it outlives this fragment; navigateBackWithScroll stores the pager
     * position in it before popping.
     */
    private val sharedViewModel: ArticleSharedViewModel by activityViewModels()

    /**
     * As a publish subject it keeps no history: each dispatched event reaches only the observers
     * subscribed at that moment.
     */
    private val eventSubject: Subject<ArticleWrapperEvent> = publishSubject()
    /**
     * Replaced on every render from the view state and stays null until the first render; the
     * navigation methods and getTopic read it.
     */
    var topic: Topic? = null
        private set

    /**
     * Does nothing until setPagerAdapter has set an adapter. It updates the handle first and then
     * reads currentIndex back from it, so PageChanged carries the index the handle holds rather
     * than the raw position.
     */
    private var pageChangeCallback: ViewPager2.OnPageChangeCallback = object : ViewPager2.OnPageChangeCallback() {
        override fun onPageSelected(position: Int) {
            pagerAdapter?.articleAdapterHandle?.let { handle ->
                handle.updateCurrentIndex(position)
                dispatch(ArticleWrapperEvent.PageChanged(handle.currentIndex))
            }
        }
    }
    /**
     * Created in setPagerAdapter and set back to null in onDestroyView so no adapter outlives the
     * view.
     */
    private var pagerAdapter: ArticleWrapperPagerAdapter? = null
    /**
     * The loading dialog, created on first show and reused for every later show and hide.
     */
    private var dialog: Dialog? = null

    @Inject
    lateinit var linkDispatcherNavigatable: LinkDispatcherNavigatable

    @Inject
    lateinit var networkChecker: NetworkChecker

    /**
     * Kept as one instance so the toolbar gets the same listener each time and onDestroyView can
     * clear it.
     */
    private val navigationClickListener =
        View.OnClickListener { navigateBackWithScroll() }

    /**
     * The host activity must implement ToFlowNavigatable, or the cast throws; the article goes to
     * the detail flow with false as its second argument.
     */
    private fun openArticleFlow(articleUi: ArticleUi) {
        (activity as ToFlowNavigatable).navigateToFlow(
            FlowDestinations.ArticleDetail(
                articleUi,
                false,
            )
        )
    }

    /**
     * Uses requireActivity, so it throws when the fragment is not attached, as well as when the
     * activity is not a ToFlowNavigatable.
     */
    private fun openSubscriptionFlow(trigger: SubscriptionTrigger) {
        (requireActivity() as ToFlowNavigatable).navigateToFlow(
            FlowDestinations.Subscription(
                trigger
            )
        )
    }

    /**
     * A generic network error and an offline state get different snackbar texts; both show on the
     * coordinator layout.
     */
    private fun showNetworkError(error: ArticleWrapperError.Network) {
        when (error) {
            is ArticleWrapperError.Network.Error -> showSnackbar(R.string.network_error_text)
            is ArticleWrapperError.Network.Offline -> showSnackbar(OfflineR.string.offline_text)
        }
    }

    /**
     * This fragment is the MeteredPaywallListener, so the paywall's sign-in, subscribe and close
     * buttons land in onSignIn, onSubscribe and onClose.
     */
    private fun bindPaywallListener() {
        binding.mpvPaywall.setMeteredPaywallListener(this)
    }

    /**
     * Listens on the activity's fragment manager, scoped to the view lifecycle so the listener
     * goes away with the view.
     */
    private fun registerAuthorRequestListener() {
        requireActivity().supportFragmentManager.setFragmentResultListener(
            AUTHOR_REQUEST,
            viewLifecycleOwner
        ) { _, result ->
            val authorResult = result.getBoolean(AUTHOR_RESULT)

            // A missing AUTHOR_RESULT reads as false and so counts as an unfollow.
            if (authorResult) onAuthorFollowed() else onAuthorUnfollowed()
        }
    }

    /**
     * Only logs whether the ad loaded; the result is read from the parent fragment manager.
     */
    private fun registerAdListener() {
        parentFragmentManager.setFragmentResultListener(
            AD_LOADING_RESULT_KEY,
            viewLifecycleOwner,
        ) { _, result: Bundle ->
            Logger.debug("ad load successfully: ${result.getBoolean(AD_LOADING_IS_SUCCESSFUL)}")
        }
    }

    /**
     * Registered again on every onResume; FragmentManager replaces an earlier listener that has
     * the same key, so only one stays active.
     */
    private fun registerCommentsListener() {
        requireActivity().supportFragmentManager.setFragmentResultListener(
            COMMENTS_REQUEST,
            viewLifecycleOwner
        ) { _, result ->
            val commentsResult = result.getBoolean(COMMENTS_RESULT, false)
            // A true result leaves this screen as well, by popping it off the navigation back
            // stack.
            if (commentsResult) {
                findNavController().popBackStack()
            }
        }
    }

    /**
     * Any result under this key opens the subscription flow with the ad-free trigger; the bundle
     * is ignored.
     */
    private fun registerSoftNagListener() {
        requireActivity().supportFragmentManager.setFragmentResultListener(
            SOFT_NAG_REQUEST_KEY,
            viewLifecycleOwner
        ) { _, _ ->
            openSubscriptionFlow(SubscriptionTrigger.AD_FREE)
        }
    }

    private fun initSystemBars() {
        // Uses a solid bar colored with the theme's background attribute and matched to the
        // current night-mode setting.
        SystemBarsHelper.applyStyle(requireActivity(), SystemBarsHelper.Style.Solid(android.R.attr.colorBackground, SystemBarsHelper.isNightMode(requireActivity())))
    }

    private fun setToolbarBackground(enabled: Boolean) {
        if (enabled) {
            binding.tbArticleDetail.setBackgroundResource(R.drawable.article_detail_toolbar_bg)
        } else {
            binding.tbArticleDetail.background = null
        }
    }

    /**
     * Builds the intent with the manager's current session, a back-arrow icon and the surface
     * color, then opens the parsed URL together with the link dispatcher.
     */
    private fun openCustomTab(deepLinkUrl: String) {
        val session = customTabsManager.getSession()
        CustomTabsHelper.getCustomTabsIntent(
            requireActivity(),
            session,
            DesignR.drawable.ic_arrow_back_primary,
            DesignR.color.colorSurface
        ).also { customTabsIntent ->
            CustomTabsManager.openCustomTab(
                requireActivity(),
                customTabsIntent,
                Uri.parse(deepLinkUrl),
                linkDispatcherNavigatable
            )
        }
    }

    private fun updateToolbar() {
        // Pages can call this through updateHeader or showTopicBanner when there is no view, and
        // the binding would then fail.
        if (view == null)
            return

        // With multiple pages, the index badge and the floating button take over back navigation.
        // Otherwise the toolbar becomes the activity's support action bar with its own back
        // button.
        if (hasMultiplePages()) {
            binding.clArticleIndex.isVisible = true
            binding.fabArticleDetail.setOnClickListener { _ -> navigateBackWithScroll() }
            updateArticleIndex()
        } else {
            binding.clArticleIndex.isVisible = false

            ToolbarHelper.setupToolbar(binding.tbArticleDetail)
            (activity as AppCompatActivity).setSupportActionBar(binding.tbArticleDetail)
            binding.tbArticleDetail.setNavigationOnClickListener(navigationClickListener)
        }
    }

    private fun updateArticleIndex() {
        // A read article gets black text on a filled circle, and an unread one gets
        // primary-colored text on an outlined circle.
        val isReadArticle = articleUi.alreadyRead

        binding.tvArticleIndex.setTextColor(
            if (isReadArticle) ContextCompat.getColor(requireActivity(), DesignR.color.black)
            else ContextCompat.getColor(requireActivity(), DesignR.color.colorPrimary)
        )
        binding.ivArticleIndex.setImageDrawable(
            ContextCompat.getDrawable(
                requireActivity(),
                if (isReadArticle) DesignR.drawable.shape_article_index_filled_circle_background
                else DesignR.drawable.shape_article_index_circle_background
            )
        )
        // Shows the raw index from the arguments, for example articleIndex 3 shows "3".
        binding.tvArticleIndex.text = articleArgs.articleIndex.toString()
    }

    private fun setupPager() {
        val pageMargin =
            resources.getDimensionPixelSize(R.dimen.article_detail_page_margin)
        // MarginPageTransformer puts the dimension's gap between pages, and offscreenPageLimit 1
        // keeps one page on each side of the current one alive.
        with(binding.vpArticleDetail) {
            setPageTransformer(MarginPageTransformer(pageMargin))
            offscreenPageLimit = 1
            registerOnPageChangeCallback(pageChangeCallback)
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun setPagerAdapter(adapterHandle: ArticleDetailAdapterHandle) {
        // Each new handle gets a new adapter whose pages are child fragments tied to the view's
        // lifecycle.
        pagerAdapter = ArticleWrapperPagerAdapter(
            articleAdapterHandle = adapterHandle,
            fragmentManager = childFragmentManager,
            lifecycle = viewLifecycleOwner.lifecycle,
        )

        // With saving disabled, the pager does not restore its own position; render sets the
        // position from the view state instead.
        binding.vpArticleDetail.setSaveEnabled(false)
        binding.vpArticleDetail.adapter = pagerAdapter
        binding.vpArticleDetail.adapter?.notifyDataSetChanged()
    }

    /**
     * The parameter is the ad's view, while getView() is this fragment's root view.
     */
    private fun showAd(view: View) {
        // Skip if the fragment's view has already been destroyed
        if (getView() == null) return
        // The ad fills the container's width and takes only the height it needs.
        view.layoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.WRAP_CONTENT
        )
        binding.flArticleDetailAd.replaceChildView(view)
    }

    /**
     * An earlier ad is removed first. The new view is then detached from any former parent,
     * because addView throws IllegalStateException for a view that already has one.
     */
    private fun ViewGroup.replaceChildView(view: View) {
        if (childCount > 0) {
            removeAllViews()
        }
        (view.parent as? ViewGroup)?.removeView(view)
        addView(view)
    }

    /**
     * Hides the pager and replaces any fragment in the single frame. The detail page goes under
     * ArticleDetailFragment.TAG, which is how getCurrentDetailFragment finds it when the pager is
     * hidden.
     */
    private fun showSingleArticle(articleUi: ArticleUi) {
        with(binding) {
            vpArticleDetail.hide()
            flArticleDetailSingle.show()
        }
        // commitAllowingStateLoss lets this run even after the activity has saved its state, where
        // commit would throw.
        childFragmentManager.beginTransaction()
            .replace(
                R.id.flArticleDetailSingle,
                ArticleDetailFragment.newInstance(articleUi),
                ArticleDetailFragment.TAG,
            )
            .commitAllowingStateLoss()
    }

    private fun showLoading() {
        binding.pbArticleDetail.isVisible = true
    }

    private fun hideLoading() {
        binding.pbArticleDetail.isVisible = false
    }

    private fun showComments(articleUi: ArticleUi) {
        // Does nothing while the activity is finishing, and likewise in the other dialog methods
        // here.
        if (isActivityFinishing(requireActivity())) return

        val deeplinkUrl = articleUi.onlineContentUrl

        if (deeplinkUrl == null) {
            Logger.error("ArticleUi does not have url!")
            return
        }

        // Returns a Result; its value is used as the comments URL only when it is a String.
        val commentsView = VfCommentsFragment.fetchCommentsUrl(
            articleUi.articleId,
            deeplinkUrl
        )
        val postUrl = (commentsView.getOrNull() as? String)
        // Only a successful, non-empty URL opens the comments screen; a failure, a non-String
        // value or an empty string shows the error dialog instead.
        if (commentsView.isSuccess && postUrl?.isNotEmpty() == true) {
            findNavController().navigate(
                ArticleWrapperFragmentDirections.toComments(postUrl, isSingleMode())
            )
        } else handleErrorAction(ArticleWrapperError.Action.Error)
    }

    /**
     * The dialog's only button just dismisses it and leaves the screen as it is.
     */
    private fun showErrorDialog() {
        if (isActivityFinishing(requireActivity())) return

        val action = DialogInterface.OnClickListener { dialog, _ ->
            dialog?.dismiss()
        }
        ArticleDialogs.createErrorDialog(requireActivity(), action).show()
    }

    /**
     * Empties the ad frame and also hides it, so no blank space is left where the ad was.
     */
    private fun clearAdContainer() {
        binding.flArticleDetailAd.removeAllViews()
        binding.flArticleDetailAd.isVisible = false
    }

    private fun resetPaywall() {
        // Putting the paywall back into its loading state is how both the RefreshPaywall-style
        // calls and a successful auth refresh it.
        binding.mpvPaywall.render(PaywallState.Loading)
    }

    private fun handleError(error: ArticleWrapperError) {
        // Network errors become snackbars and action errors become dialogs; any other
        // ArticleWrapperError throws.
        when (error) {
            is ArticleWrapperError.Network -> showNetworkError(error)
            is ArticleWrapperError.Action -> handleErrorAction(error)
            else -> throw IllegalArgumentException("ArticleDetailActivity does not handle: $error")
        }
    }

    /**
     * Login and Exit offer a retry or leaving the screen, Fallback offers only leaving, and Error
     * offers only dismissing.
     */
    private fun handleErrorAction(error: ArticleWrapperError.Action) {
        when (error) {
            ArticleWrapperError.Action.Login -> showAuthorDialog()
            ArticleWrapperError.Action.Fallback -> showSingleActionDialog()
            ArticleWrapperError.Action.Error -> showErrorDialog()
            ArticleWrapperError.Action.Exit -> showExitDialog()
        }
    }

    private fun handleOfflineError() =
        handleError(
            ArticleWrapperError.Network.Offline
        )

    /**
     * When no detail fragment is found, neither the reload nor the snackbar happens.
     */
    private fun onAuthorFollowed() {
        getCurrentDetailFragment()?.let { detail ->
            detail.reloadAuthors(null)
            SnackbarHelper.show(
                binding.coolArticleDetail,
                getString(R.string.snackbar_authors_follow)
            )
        }
    }

    private fun onAuthorUnfollowed() {
        getCurrentDetailFragment()?.let { detail ->
            detail.reloadAuthors(null)
            SnackbarHelper.show(
                binding.coolArticleDetail,
                getString(R.string.snackbar_authors_unfollow)
            )
        }
    }

    private fun showSnackbar(@StringRes textResource: Int) =
        SnackbarHelper.show(binding.coolArticleDetail, resources.getString(textResource))

    /**
     * The position is published only when no child fragment is on the back stack. For example, on
     * pager item 4 both results and the shared view model get 4, and without an adapter they get
     * null. The navigation pop happens in every case.
     */
    private fun navigateBackWithScroll() {
        if (childFragmentManager.backStackEntryCount <= 0) {
            val position = pagerAdapter?.articleAdapterHandle?.currentIndex
            requireActivity().supportFragmentManager.setFragmentResult(
                TOPIC_SCROLL_POSITION_REQUEST,
                bundleOf(TOPIC_SCROLL_POSITION to position)
            )
            requireActivity().supportFragmentManager.setFragmentResult(
                TEASER_SCROLL_POSITION_REQUEST,
                bundleOf(TEASER_SCROLL_POSITION to position)
            )
            sharedViewModel.setScrollPosition(position)
        }
        findNavController().popBackStack()
    }

    private fun popBackStack() {
        findNavController().popBackStack()
    }

    /**
     * The positive action dispatches Retry, and the other action pops this screen.
     */
    private fun showExitDialog() {
        if (isActivityFinishing(requireActivity())) return

        ArticleDialogs.createExitDialog(
            requireActivity(), { _, _ -> dispatchRetry() }, { _, _ -> popBackStack() })
            .show()
    }

    /**
     * Same two choices as the exit dialog: retry, or leave this screen.
     */
    private fun showAuthorDialog() {
        if (isActivityFinishing(requireActivity())) return

        ArticleDialogs.createLoginDialog(
            requireActivity(), { _, _ -> dispatchRetry() }, { _, _ -> popBackStack() })
            .show()
    }

    private fun showSingleActionDialog(){
        if (isActivityFinishing(requireActivity())) return
        val action = DialogInterface.OnClickListener { _, _ -> popBackStack() }
        ArticleDialogs.createFallbackDialog(requireActivity(), action).show()
    }

    private fun dispatchRetry() {
        dispatch(ArticleWrapperEvent.Retry)
    }

    /**
     * Shows the authors in a dialog on the child fragment manager and reports them to the view
     * model.
     */
    fun showAuthors(authors: List<Author>) {
        AuthorDialogs.show(this.childFragmentManager, authors)
        dispatch(ArticleWrapperEvent.AuthorsLoaded(authors))
    }

    /**
     * Only opens comments once the toolbar has a non-zero measured height. If layout is still
     * pending, it waits for the next layout pass with a one-shot listener.
     */
    fun showArticleWhenLaidOut(articleUi: ArticleUi) {
        val toolbar: View = binding.tbArticleDetail

        if (ViewCompat.isLaidOut(toolbar) && !toolbar.isLayoutRequested) {
            if (toolbar.measuredHeight > 0) showComments(articleUi)
        } else {
            toolbar.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                override fun onLayoutChange(
                    view: View,
                    left: Int,
                    top: Int,
                    right: Int,
                    bottom: Int,
                    oldLeft: Int,
                    oldTop: Int,
                    oldRight: Int,
                    oldBottom: Int,
                ) {
                    // Removed before acting, so later layout passes do not open the comments
                    // again.
                    view.removeOnLayoutChangeListener(this)
                    if (view.measuredHeight > 0) showComments(articleUi)
                }
            })
        }
    }

    /**
     * Maps each side effect from the view model to a single UI action; the loading flags here and
     * in render drive the same progress bar.
     */
    fun handleSideEffect(sideEffect: ArticleWrapperContract.SideEffect) {
        when (sideEffect) {
            ArticleWrapperContract.SideEffect.ShowLoading -> showLoading()
            ArticleWrapperContract.SideEffect.HideLoading -> hideLoading()
            is ArticleWrapperContract.SideEffect.ShowAd -> showAd(sideEffect.ad.view)
            ArticleWrapperContract.SideEffect.ClearAdContainer -> clearAdContainer()
            is ArticleWrapperContract.SideEffect.Error -> handleError(sideEffect.error)
            is ArticleWrapperContract.SideEffect.Toolbar -> setToolbarBackground(sideEffect.enabled)
            is ArticleWrapperContract.SideEffect.OpenCustomTab -> openCustomTab(sideEffect.url)
            is ArticleWrapperContract.SideEffect.OpenArticle -> openArticleFlow(sideEffect.articleUi)
            ArticleWrapperContract.SideEffect.ResetPaywall -> resetPaywall()
            ArticleWrapperContract.SideEffect.ShowLoadingDialog -> setLoadingDialogVisible(true)
            ArticleWrapperContract.SideEffect.HideLoadingDialog -> setLoadingDialogVisible(false)
            ArticleWrapperContract.SideEffect.NavigateToStart -> navigateToStart()
        }
    }

    private fun updateErrorView(isVisible: Boolean) {
        // The error view is shown or hidden to match the flag, and only a visible one gets a type
        // and a refresh listener.
        binding.gevArticlesUnavailable.setVisibleWhen { isVisible }
        if (isVisible) {
            binding.gevArticlesUnavailable.showErrorType(5)
            binding.gevArticlesUnavailable.setOnRefreshListener(object :
                    GeneralErrorView.OnRefreshListener {
                    override fun onRefresh() {
                        // Refreshing from the error view is reported as the same Retry event that
                        // the dialogs send.
                        dispatchRetry()
                    }
                })
        }
    }

    /**
     * Pages report their article count through here, and the view model decides what to do with
     * it.
     */
    fun onCountChanged(count: Int?) = dispatch(ArticleWrapperEvent.CountChanged(count))

    override fun render(model: ArticleWrapperContract.ViewState) {
        // Updated before the layout check, so getTopic and the navigation calls see the newest
        // topic whatever the layout.
        topic = model.topic

        when (model.layout) {
            ArticleWrapperContract.Layout.PAGER -> {
                if (model.isLoading) {
                    showLoading()
                } else {
                    hideLoading()
                }
                updateErrorView(model.isErrorVisible)
                if (model.adapterHandle != null) {
                    val currentHandle =
                        (binding.vpArticleDetail.adapter as? ArticleWrapperPagerAdapter)?.articleAdapterHandle
                    // A new adapter is created only when the handle differs from the one in use,
                    // so repeated renders of the same state keep the pages alive.
                    if (model.adapterHandle != currentHandle) {
                        setPagerAdapter(model.adapterHandle)
                    }
                    // Jumps without animation only when the positions differ. For example,
                    // selectedPosition 2 with currentItem 0 moves to 2, which fires onPageSelected
                    // and dispatches PageChanged.
                    if (model.adapterHandle.selectedPosition != binding.vpArticleDetail.currentItem) {
                        binding.vpArticleDetail.setCurrentItem(model.adapterHandle.selectedPosition, false)
                    }
                }
            }

            // Checking that the pager is still visible makes this run once, because
            // showSingleArticle hides the pager and later SINGLE renders skip it.
            ArticleWrapperContract.Layout.SINGLE -> if (binding.vpArticleDetail.isVisible && model.articleUi != null) {
                showSingleArticle(model.articleUi)
            }

            else -> {}
        }
    }

    /**
     * Every user action from this fragment and its pages goes out to observers through this one
     * method.
     */
    fun dispatch(event: ArticleWrapperEvent) {
        eventSubject.onNext(event)
    }

    /**
     * Gives observers the events that are dispatched after they subscribe.
     */
    override fun subscribe(observer: Observer<ArticleWrapperEvent>): Disposable =
        eventSubject.subscribe(observer)

    /**
     * Opens sign-in with the paywall origin, so onAuthSuccess in onCreate forwards the result for
     * it.
     */
    override fun onSignIn() {
        (requireActivity() as ToFlowNavigatable).navigateToFlow(
            FlowDestinations.Auth(
                SsoEventOrigin.Paywall.instance
            )
        )
    }

    /**
     * Opens the subscription flow for unlimited articles and also tells the view model that access
     * was requested.
     */
    override fun onSubscribe() {
        openSubscriptionFlow(SubscriptionTrigger.UNLIMITED_ARTICLES)
        dispatchUnlimitedAccess()
    }

    override fun onClose() {
        dispatch(ArticleWrapperEvent.PaywallClosed)
    }

    fun dispatchUnlimitedAccess() {
        dispatch(ArticleWrapperEvent.UnlimitedAccess)
    }

    /**
     * Opens the paywall destination with the request's source, article and topic.
     */
    fun navigateBackWithScrollTo(state: PaywallRequest.PaywallOpenState) {
        findNavController().navigate(
            ArticleWrapperFragmentDirections.toPaywall(
                state.source,
                state.articleUi,
                state.topic,
            )
        )
    }

    fun openImage(imageContent: ImageContent) {
        findNavController().navigateWithSlideAnimation(
            ArticleWrapperFragmentDirections.toImage(imageContent)
        )
    }

    fun openArticleContent(
        articleUi: ArticleUi,
        contentType: ContentType,
        content: Content,
    ) {
        // Offline shows the offline snackbar and goes nowhere. Otherwise only YouTube videos use
        // the video destination, and every other type, JW videos included, opens the article
        // content screen.
        if (!networkChecker.isConnected()) {
            handleOfflineError()
        } else if (contentType == ContentType.YOUTUBE_VIDEO) {
            findNavController().navigate(
                ArticleWrapperFragmentDirections.toVideo(
                    articleUi,
                    topic,
                    content,
                )
            )
        } else {
            findNavController().navigate(
                ArticleWrapperFragmentDirections.toArticleContent(
                    articleUi,
                    topic,
                    content,
                )
            )
        }
    }

    /**
     * Without a topic, an empty string is passed as the topic name.
     */
    fun openContent(content: Content) {
        findNavController().navigate(
            ArticleWrapperFragmentDirections.toContent(
                content,
                topic?.name ?: ""
            )
        )
    }

    /**
     * Wraps the login delegate so that auth results are delivered to the callback for as long as
     * the given lifecycle allows.
     */
    fun observeAuth(fragment: Fragment?, lifecycle: Lifecycle, callback: AuthCallback) {
        loginDelegate.attach(fragment, lifecycle, callback)
    }

    fun observeBackPress(
        fragmentActivity: FragmentActivity?,
        lifecycle: Lifecycle,
        onBackPressed: () -> Unit
    ) {
        backPressedDelegate.bind(fragmentActivity, lifecycle, onBackPressed)
    }

    /**
     * Auth observation uses the fragment's lifecycle, not the view's, so it is set up here before
     * any view exists.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        observeAuth(
            fragment = this,
            lifecycle = lifecycle,
            callback = object : AuthCallback {
                override fun onAuthError(authException: AuthException) {
                    AuthErrorHandler.handle(
                        authException,
                        binding.coolArticleDetail,
                        requireActivity()
                    )
                }

                // Every successful sign-in resets the paywall, but only saved-articles and paywall
                // origins are forwarded through onSsoSuccess.
                override fun onAuthSuccess(userInfo: UserInfo, ssoEventOrigin: SsoEventOrigin) {
                    resetPaywall()
                    if (ssoEventOrigin !is SsoEventOrigin.SavedArticles &&
                        ssoEventOrigin !is SsoEventOrigin.Paywall
                    ) {
                        return
                    }
                    onSsoSuccess(
                        fragmentManager = requireActivity().supportFragmentManager,
                        ssoUserInfo = userInfo,
                        ssoEventOrigin = ssoEventOrigin
                    )
                }
            }
        )
    }

    /**
     * The result listeners and the paywall listener are set up before the view model is bound, so
     * the view is wired before any state arrives.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initSystemBars()
        registerAuthorRequestListener()
        bindPaywallListener()
        registerAdListener()

        with(viewModel) {
            bind(
                this@ArticleWrapperFragment,
                viewLifecycleOwner.essentyLifecycle(),
            )
        }

        // With an article in the arguments, single mode waits for layout and then opens that
        // article's comments. Otherwise the article is shown at once as a single page.
        if (articleArgs.articleUi != null) {
            articleUi.let {
                Logger.debug("onViewCreated: ArticleUi received as extra: ${it.articleId}")
                if (isSingleMode()) {
                    showArticleWhenLaidOut(it)
                } else {
                    showSingleArticle(it)
                }
            }
        }

        // The back press handler follows the fragment's lifecycle and leaves through
        // navigateBackWithScroll, like the toolbar and the floating button.
        observeBackPress(activity, lifecycle) { navigateBackWithScroll() }
        setupPager()
        // Saves only on first creation; a recreated fragment has saved state and does not save the
        // article again.
        if (articleArgs.isSaveAction && savedInstanceState == null) saveWhenShown()
    }

    override fun onStart() {
        super.onStart()
        // Paired with the unbind in onStop, so the custom-tabs connection exists only while the
        // fragment is started.
        customTabsManager.bindService(requireActivity())
    }

    override fun onResume() {
        super.onResume()
        registerSoftNagListener()
        registerCommentsListener()
    }

    override fun onStop() {
        super.onStop()
        customTabsManager.unbindService(requireActivity())
    }

    /**
     * Releases the support action bar, the ad views, the page callback, the adapter and the
     * toolbar listener before super, so none of them outlive the view.
     */
    override fun onDestroyView() {
        (activity as AppCompatActivity).setSupportActionBar(null)
        with(binding) {
            flArticleDetailAd.removeAllViews()
            vpArticleDetail.unregisterOnPageChangeCallback(pageChangeCallback)
            vpArticleDetail.adapter = null
            pagerAdapter = null
            tbArticleDetail.setNavigationOnClickListener(null)
        }
        super.onDestroyView()
    }

    private fun navigateToStart() =
        findNavController().navigateTo(NavigationDestinations.Start())

    private fun getCurrentDetailFragment(): ArticleDetailFragment? {
        // Pages are looked up by "f" plus the current item, so page 2 is "f2". When the pager is
        // hidden, the single page's tag is used instead.
        val name = if (binding.vpArticleDetail.isVisible) {
            "f" + binding.vpArticleDetail.currentItem.toString()
        } else ArticleDetailFragment.TAG
        return childFragmentManager.findFragmentByTag(name) as? ArticleDetailFragment
    }

    // Falls back to an empty article when none was passed in the arguments
    private val articleUi: ArticleUi
        get() = articleArgs.articleUi ?: ArticleUi()

    /**
     * An articleIndex above zero means the badge-and-button layout; for example, 0 gives the plain
     * toolbar layout.
     */
    fun hasMultiplePages(): Boolean {
        return articleArgs.articleIndex > 0
    }

    fun isSingleMode(): Boolean {
        return articleArgs.singleMode
    }

    /**
     * Updates the toolbar and then reports the loaded article together with whether the topic
     * banner should show.
     */
    fun showTopicBanner(articleUi: ArticleUi) {
        updateToolbar()
        val showTopicBanner =
            shouldShowTopicBanner(requireActivity())
        dispatch(
            ArticleWrapperEvent.ArticleLoaded(
                articleUi,
                showTopicBanner
            )
        )
    }

    fun setInitialLoad(initialLoad: Boolean) {
        this.initialLoad = initialLoad
    }

    /**
     * Skipped without a view, because a page can push paywall state after this view has been
     * destroyed.
     */
    fun setPaywallState(paywallState: PaywallState) {
        if (view != null) {
            binding.mpvPaywall.render(paywallState)
        }
    }

    /**
     * Forwards the user info and origin through the login delegate to the given fragment manager.
     */
    fun onSsoSuccess(
        fragmentManager: FragmentManager?,
        ssoUserInfo: UserInfo?,
        ssoEventOrigin: SsoEventOrigin
    ) {
        loginDelegate.sendResultToManager(
            fragmentManager,
            ssoUserInfo,
            ssoEventOrigin
        )
    }

    // What the article pages ask of their pager.
    fun updateHeader(headerState: Any?) = updateToolbar()

    /**
     * Only reports the URL; how it opens is decided by the view model.
     */
    fun openUrl(url: String) = dispatch(ArticleWrapperEvent.UrlOpened(url))

    /**
     * Opens the topic flow by the topic's key and name, with the same ToFlowNavigatable cast as
     * the other flows.
     */
    fun openTopic(topic: Topic) =
        (requireActivity() as ToFlowNavigatable).navigateToFlow(FlowDestinations.TopicFlow(topic.key, topic.name))

    /** A page's embedded block: a video plays on its provider's screen (JW Player's, else YouTube's), a gallery opens its list. */
    fun openEmbed(content: Content) = when (content) {
        is VideoContent -> openArticleContent(pageArticle(), if (content.provider == "jwplayer") ContentType.JW_VIDEO else ContentType.YOUTUBE_VIDEO, content)
        else -> openContent(content)
    }

    /**
     * Takes the article from the current page's "articleUi" argument. If there is no page or
     * argument, it uses this screen's article, which may be empty.
     */
    private fun pageArticle(): ArticleUi =
        getCurrentDetailFragment()?.arguments?.let { BundleCompat.getParcelable(it, "articleUi", ArticleUi::class.java) } ?: articleUi

    fun refreshPaywall() = resetPaywall()

    /**
     * Shares plain text: the title as the subject, the body as the text, then a space, then the
     * URL, in a chooser titled with the title.
     */
    fun shareArticle(url: String, title: String, text: String) = startActivity(
        android.content.Intent.createChooser(
            android.content.Intent(android.content.Intent.ACTION_SEND).setType("text/plain")
                .putExtra(android.content.Intent.EXTRA_SUBJECT, title).putExtra(android.content.Intent.EXTRA_TEXT, "$text $url"),
            title,
        )
    )

    /**
     * Reports the article to the view model, which may answer with an OpenArticle side effect that
     * starts the detail flow.
     */
    fun openArticle(articleUi: ArticleUi) = dispatch(ArticleWrapperEvent.ArticleOpened(articleUi))

    /** A save action (the news digest's): the article's page saves it once it is on screen. */
    private fun saveWhenShown() = childFragmentManager.registerFragmentLifecycleCallbacks(object : FragmentManager.FragmentLifecycleCallbacks() {
        // Acts on the first ArticleDetailFragment to resume among the direct children, since the
        // registration is not recursive. Unregistering first makes the save happen only once.
        override fun onFragmentResumed(fm: FragmentManager, f: Fragment) {
            if (f !is ArticleDetailFragment) return
            fm.unregisterFragmentLifecycleCallbacks(this)
            // Takes the view model from that page's own ViewModelStore, so the page's existing
            // instance is used if it already created one there.
            ViewModelProvider(f)[ArticleDetailViewModel::class.java].saveArticle()
        }
    }, false)

    /**
     * True while the metered paywall view is visible.
     */
    fun isOverlayShown() = binding.mpvPaywall.isVisible

    fun showPaywall(paywallState: PaywallState) = setPaywallState(paywallState)

    fun updateArticleCount(count: Int?) = onCountChanged(count)

    fun showImage(imageContent: ImageContent) = openImage(imageContent)

    /** The soft nag (the trigger that the pages hand on, after [softnag.SoftNag.SoftNagState.articleCount] articles) over the pager's topic. */
    fun openPaywall(trigger: trigger.Paywall.PaywallTrigger) {
        // Only a soft-nag state is accepted, because the cast throws for any other trigger. For
        // example, a count of 3 gives the plural text for 3, and without a topic an empty topic
        // name is passed.
        val count = (trigger as softnag.SoftNag.SoftNagState).articleCount
        findNavController().navigate(
            R.id.softNagDialogFragment,
            bundleOf("topic" to topic?.name.orEmpty(), "articlesCount" to count, "articlesLabel" to resources.getQuantityString(R.plurals.soft_nag_articles, count)),
        )
    }

    /**
     * The dialog is created only on the first show; a hide that comes before any show does
     * nothing.
     */
    private fun setLoadingDialogVisible(visible: Boolean) {
        if (dialog == null && visible) {
            dialog = ArticleDialogs.createLoadingDialog(requireActivity())
        }
        if (visible) dialog?.show() else dialog?.dismiss()
    }

    /**
     * Keys for fragment results and their bundles. The author keys are internal so that code
     * elsewhere in the module can post author results.
     */
    companion object {
        internal const val AUTHOR_REQUEST = "author_request"
        internal const val AUTHOR_RESULT = "author_result"
        private const val AD_LOADING_RESULT_KEY = "ad_loading_result"
        private const val AD_LOADING_IS_SUCCESSFUL = "is_successful"
        private const val COMMENTS_REQUEST = "comments_request"
        private const val COMMENTS_RESULT = "comments_result"
        private const val SOFT_NAG_REQUEST_KEY = "soft_nag_request_key"
        private const val TOPIC_SCROLL_POSITION_REQUEST = "topicScrollPositionRequest"
        private const val TOPIC_SCROLL_POSITION = "topicScrollPosition"
        private const val TEASER_SCROLL_POSITION_REQUEST = "teaserScrollPositionRequest"
        private const val TEASER_SCROLL_POSITION = "teaserScrollPosition"
    }
}
