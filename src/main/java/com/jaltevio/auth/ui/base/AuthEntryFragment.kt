/*
 * Hosts the sign-in or register entry screen, with a paging carousel of configured value
 * propositions that auto-advances, links to the privacy and terms pages, and optional social
 * sign-in buttons. User actions are posted as AuthEntryIntent values through an EventSubject that
 * the view model subscribes to via bindView. The view model answers with Event.State values
 * through render and with Event.SideEffect values through handleSideEffect. Navigation inside the
 * auth flow uses this fragment's NavController, while web pages and closing the flow use the
 * activity's primary nav controller.
 */
package com.jaltevio.auth.ui.base

import af.addTextClickLinks
import extensions.viewBinding
import android.app.Activity.RESULT_OK
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import androidx.viewpager2.widget.ViewPager2
import com.jaltevio.auth.R.drawable as DrawableIds
import com.jaltevio.auth.R.layout as LayoutIds
import com.jaltevio.auth.R.string as StringIds
import com.arkivanov.essenty.lifecycle.essentyLifecycle
import com.google.android.material.tabs.TabLayoutMediator
import com.jaltevio.auth.databinding.FragmentAuthEntryBinding
import com.jaltevio.domain.model.auth.AuthException
import com.jaltevio.domain.model.auth.SsoEventOrigin
import com.jaltevio.domain.model.auth.UserInfo
import com.jaltevio.navigation.model.WebContentType
import com.jaltevio.sharedui.OnBackPressedDelegate
import com.jaltevio.sharedui.delegate.LoginDelegate
import fb.SocialNetwork
import fb.ValuePropositionItem
import errors.AuthErrorDisplay as AuthErrorHandler
import ib.ValuePropositionType
import mvi.StateRenderer
import mvi.EventEmitter as ToolbarHost
import sa.LoginActivityRepository
import flow.navigateSafely as navigateSafe
import flow.navigateSafely as navigateTo
import com.arkivanov.mvikotlin.core.rx.Observer as EventObserver
import com.arkivanov.mvikotlin.core.rx.Disposable as Subscription
import subjects.PublishSubject as EventSubject
import com.jaltevio.auth.R.color as ColorIds
import com.jaltevio.auth.R.drawable as Icons
import config.ConfigRepository
import wc.ContentDestination
import we.ValuePropositionAdapter

/**
 * configRepository and loginActivityRepository are lateinit and public, so they must be assigned
 * before onViewCreated reads the propositions or a Google sign-in is clicked.
 */
class AuthEntryFragment :
    BaseFragment(LayoutIds.fragment_auth_entry),
    ToolbarHost<AuthEntryIntent>,
    StateRenderer<Event.State> {

    private val backPressedDelegate = OnBackPressedDelegate()

    /**
     * Receives the finished login result in startLoginFlow and passes it on together with the
     * origin.
     */
    private val loginDelegate = LoginDelegate()

    private val binding by viewBinding(FragmentAuthEntryBinding::bind)

    private val viewModel: AuthEntryViewModel by viewModels()
    /**
     * Carries intents from clicks and from render to whichever observer subscribes through
     * observe.
     */
    private val eventSubject = EventSubject<AuthEntryIntent>()

    private val navArgs by navArgs<AuthEntryArgs>()
    lateinit var configRepository: ConfigRepository
    lateinit var loginActivityRepository: LoginActivityRepository
    private lateinit var activityNavController: NavController

    /**
     * Copied from the nav args in onViewCreated and read when a login request is sent.
     */
    private lateinit var ssoEventOrigin: SsoEventOrigin

    /**
     * Built on first access, which happens in setupPager, so the fragment must be attached for
     * resources to resolve; the list order follows the config.
     */
    private val valuePropositions by lazy {
        configRepository
            .getValuePropositions()
            .mapNotNull { item ->
                when (item) {
                    ValuePropositionType.COMMENTING -> ValuePropositionItem(
                        resources.getString(StringIds.value_proposition_register_title_commenting),
                        resources.getString(StringIds.value_proposition_register_subtitle_commenting),
                        DrawableIds.ic_value_comment
                    )
                    ValuePropositionType.FOLLOW_TOPICS -> ValuePropositionItem(
                        resources.getString(StringIds.value_proposition_register_title_personalise),
                        resources.getString(StringIds.value_proposition_register_subtitle_personalise),
                        Icons.ic_header_exclusive_offers
                    )
                    ValuePropositionType.SAVE_ARTICLES -> ValuePropositionItem(
                        resources.getString(StringIds.value_proposition_register_title_read_later),
                        resources.getString(StringIds.value_proposition_register_subtitle_read_later),
                        Icons.ic_header_saved_articles
                    )
                    ValuePropositionType.SHARE_SUBSCRIPTION_APP -> ValuePropositionItem(
                        resources.getString(StringIds.value_proposition_register_title_share_app),
                        resources.getString(StringIds.value_proposition_register_subtitle_share_app),
                        Icons.ic_premium_header
                    )
                    // mapNotNull drops this type, so a config of all five types yields four pages
                    // and page indexes count only the kept items.
                    ValuePropositionType.SHARE_SUBSCRIPTION_WEB -> null
                }
            }
    }

    /**
     * Bound to the main looper so the rotator runs on the UI thread and can touch the pager.
     */
    private val handler = Handler(Looper.getMainLooper())
    private val pageRotator = Runnable { advancePage() }

    // Page of the value proposition pager shown first for the given origin
    private fun originToIndex(ssoEventOrigin: SsoEventOrigin): Int {
        // The result is a page index into the filtered list, so it assumes the config order puts
        // the matching item at that position.
        return when (ssoEventOrigin) {
            is SsoEventOrigin.SavedArticles -> 1
            is SsoEventOrigin.Authors, is SsoEventOrigin.Topics -> 2
            else -> 0
        }
    }

    // Moves to the next value proposition, wrapping around after the last one
    private fun advancePage() {
        // With four pages, lastIndex is 3: current item 1 moves to 2, and current item 3 wraps to
        // 0.
        val nextItem = if (binding.vpValuePropositions.currentItem < valuePropositions.lastIndex) binding.vpValuePropositions.currentItem + 1 else 0
        binding.vpValuePropositions.setCurrentItem(nextItem)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Registered in onCreate rather than with the view, so the result is still received after
        // the view is recreated; the key must match the one the registering screen sets.
        setFragmentResultListener(REGISTER_EMAIL_REQUEST_KEY) { _, bundle ->
            when (bundle.getInt(REQUEST_RESULT_KEY)) {
                // Result codes other than RESULT_OK are ignored.
                RESULT_OK -> {
                    viewModel.dispatchDefaultIntent()
                    // A RESULT_OK bundle must carry the email, or the non-null assertion throws.
                    val email = bundle.getString(EMAIL_KEY)!!
                    openEmailScreen(email)
                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clears the handler's pending messages whose code is 0 once the view is gone.
        handler.removeMessages(0)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindClickListeners()
        binding.tvSubscriptionTerms.setupTermsLinks()

        // Set before bindView so that any state rendered after binding finds the origin
        // initialised.
        ssoEventOrigin = navArgs.origin

        with(viewModel) {
            bindView(this@AuthEntryFragment, viewLifecycleOwner.essentyLifecycle())
            setupPager(originToIndex(ssoEventOrigin))
        }

        // The activity's primary navigation fragment must be a NavHostFragment, or the cast
        // throws.
        val navHostFragment = requireActivity()
            .supportFragmentManager
            .primaryNavigationFragment as NavHostFragment
        activityNavController = navHostFragment.navController
    }

    private fun setupPager(initialPosition: Int) {
        with(binding.vpValuePropositions) {
            adapter = ValuePropositionAdapter(valuePropositions, LayoutIds.view_value_item)
            clipChildren = false
            clipToPadding = false
            // The constant is the pager's default limit, so neighbouring pages are not kept alive
            // ahead of time.
            offscreenPageLimit = ViewPager2.OFFSCREEN_PAGE_LIMIT_DEFAULT

            // Each selection, whether manual or from the rotator, cancels the pending rotation and
            // schedules a new one 5000 ms later, so a page always stays for five seconds after it
            // is reached.
            registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                override fun onPageSelected(position: Int) {
                    super.onPageSelected(position)
                    this@AuthEntryFragment.handler.removeCallbacks(pageRotator)
                    this@AuthEntryFragment.handler.postDelayed(pageRotator, 5000)
                }
            })

            // The callback is registered before this call so that moving to the initial page is
            // already seen by it.
            setCurrentItem(initialPosition)
        }

        // The empty configurator leaves the tabs without text, so they act only as page
        // indicators.
        TabLayoutMediator(binding.tlValuePropositions, binding.vpValuePropositions) { _, _ ->
        }.attach()
    }

    /**
     * Called by the view model during bindView; the returned Subscription ends the observation.
     */
    override fun subscribe(observer: EventObserver<AuthEntryIntent>): Subscription {
        return eventSubject.subscribe(observer)
    }

    private fun bindClickListeners() = with(binding) {
        btnRegister.setOnClickListener { postEvent(AuthEntryIntent.RegisterClicked) }
        btnSignIn.setOnClickListener { postEvent(AuthEntryIntent.SignInClicked) }
        // The entry screen shows only a close button, and it dismisses the whole auth container
        // two fragment levels up.
        toolbar.ivBackArrow.visibility = View.GONE
        with(toolbar.closeButton) {
            visibility = View.VISIBLE
            setOnClickListener {
                (parentFragment?.parentFragment as AuthContainerFragment).dismiss()
            }
        }
    }

    private fun TextView.setupTermsLinks() {
        val privacyText = this@AuthEntryFragment.resources.getString(StringIds.registration_privacy_highlight)
        val termsText = this@AuthEntryFragment.resources.getString(StringIds.registration_terms_highlight)

        // The link colour is set before the links are added, so both highlighted spans use the
        // primary colour.
        setLinkTextColor(ContextCompat.getColor(requireContext(), ColorIds.colorPrimary))

        // Each highlighted string maps to a click that posts its intent, and the view model turns
        // it into a ShowPrivacy or ShowTerms side effect.
        addTextClickLinks(
            arrayOf(
                privacyText to { postEvent(AuthEntryIntent.PrivacyClicked) },
                termsText to { postEvent(AuthEntryIntent.TermsClicked) }
            ),
            false
        )
    }

    fun postEvent(event: AuthEntryIntent) {
        eventSubject.onNext(event)
    }

    /**
     * The branches are exhaustive over Event.State; SendLoginRequest is answered by posting a
     * LoginRequested intent back to the view model.
     */
    override fun render(model: Event.State) {
        when (model) {
            Event.State.SendLoginRequest -> {
                sendLoginRequest()
            }
            is Event.State.SocialNetworksLoaded -> {
                showSocialNetworks(model.items)
            }
            is Event.State.Failed -> {
                showError(model.exception)
            }
            is Event.State.LoggedIn -> {
                handleLoginResult(
                    model.userInfo,
                    model.shouldPopBackstack
                )
            }
        }
    }

    private fun sendLoginRequest() {
        postEvent(AuthEntryIntent.LoginRequested(ssoEventOrigin))
    }

    private fun handleLoginResult(userInfo: UserInfo?, shouldPopBackstack: Boolean) {
        // A null userInfo skips the login result, but a back stack pop can still happen.
        userInfo?.let {
            val containerFragment = parentFragment?.parentFragment as AuthContainerFragment
            startLoginFlow(containerFragment, userInfo, navArgs.origin)
        }
        if (shouldPopBackstack) {
            val navHostFragment = requireActivity()
                .supportFragmentManager
                .primaryNavigationFragment as NavHostFragment
            // The pop uses the activity's nav controller, so it leaves the auth flow instead of
            // going back inside it.
            activityNavController.popBackStack()
        }
    }

    fun startLoginFlow(
        fragment: Fragment?,
        userInfo: UserInfo?,
        ssoEventOrigin: SsoEventOrigin
    ) {
        loginDelegate.sendResult(fragment, userInfo, ssoEventOrigin)
    }

    private fun showSocialNetworks(socialNetworks: List<SocialNetwork>?) {
        binding.pbSocialNetworks.visibility = View.GONE

        // A null or empty list hides the Google button; a non-empty list without Google leaves its
        // visibility as it was.
        if (socialNetworks.isNullOrEmpty()) {
            binding.btnGoogle.visibility = View.GONE
        }

        // Names are compared in lower case, so "Google" and "GOOGLE" both match, and unknown
        // networks are ignored.
        socialNetworks?.forEach { socialNetwork ->
            when (socialNetwork.name.lowercase()) {
                "google" -> {
                    with(binding.btnGoogle) {
                        visibility = View.VISIBLE
                        setOnClickListener {
                            // The repository is handed to the view model inside the intent so that
                            // it can start the sign-in activity.
                            postEvent(AuthEntryIntent.GoogleSignIn(loginActivityRepository))
                        }
                    }
                }
            }
        }
    }

    private fun openEmailScreen(email: String) {
        findNavController()
            .navigateSafe(AuthEntryFragmentDirections.actionEmailLogin(email, navArgs.origin))
    }

    private fun showError(authException: AuthException) {
        AuthErrorHandler.show(authException, binding.llLoginGroup, requireActivity())
    }

    /**
     * Called from outside the fragment; sign-in and register stay in the auth flow's graph, while
     * privacy and terms open web content through the activity controller.
     */
    fun handleSideEffect(sideEffect: Event.SideEffect) {
        when (sideEffect) {
            Event.SideEffect.SignIn -> {
                findNavController().navigateSafe(
                    AuthEntryFragmentDirections.actionSignIn(navArgs.origin)
                )
            }
            Event.SideEffect.Register -> {
                findNavController().navigateSafe(
                    AuthEntryFragmentDirections.actionEmailEntry(navArgs.origin, true)
                )
            }
            Event.SideEffect.ShowPrivacy -> {
                activityNavController.navigateTo(
                    ContentDestination.Web(WebContentType.PRIVACY_POLICY)
                )
            }
            Event.SideEffect.ShowTerms -> {
                activityNavController.navigateTo(
                    ContentDestination.Web(WebContentType.TERMS_AND_CONDITIONS)
                )
            }
        }
    }

    companion object {
        /**
         * These keys must match the ones the email registration screen uses when it sets its
         * result.
         */
        private const val REGISTER_EMAIL_REQUEST_KEY = "register_email_request"
        private const val EMAIL_KEY = "email"
        private const val REQUEST_RESULT_KEY = "request_result"
    }
}
