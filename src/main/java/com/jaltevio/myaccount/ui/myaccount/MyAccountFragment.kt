/*
 * Drives the My Account screen by rendering store state into the view binding, turning user
 * actions into MyAccountEvent items and carrying out one-shot side effects such as navigation,
 * snackbars, permission prompts and opening URIs. Clicks and side effects call dispatchEvent,
 * which pushes into one subject that observers reach through subscribe. onCreate registers the
 * permission launcher and attaches the login delegate. onViewCreated then hands the fragment and
 * its view lifecycle to the view model before wiring listeners, the premium card and the saved
 * scroll position. The loggedIn flag, set by the render path, decides what the main button and the
 * premium card do.
 */
package com.jaltevio.myaccount.ui.myaccount

import android.Manifest
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import com.arkivanov.essenty.lifecycle.essentyLifecycle
import com.jaltevio.domain.model.auth.AuthEntry
import com.jaltevio.domain.model.auth.AuthException
import com.jaltevio.domain.model.auth.SsoEventOrigin
import com.jaltevio.domain.model.auth.UserInfo
import com.jaltevio.domain.util.SubscriptionTrigger
import com.jaltevio.myaccount.R
import com.jaltevio.myaccount.databinding.FragmentMyAccountBinding
import com.jaltevio.navigation.model.WebContentType
import com.jaltevio.sharedui.delegate.LoginDelegate
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.launch
import auth.AuthCallback
import com.arkivanov.mvikotlin.core.rx.Disposable
import com.arkivanov.mvikotlin.core.rx.Observer
import config.ConfigRepository
import consent.UmpNavigation
import navigation.Destinations
import flow.FlowDestinations
import logging.Logger
import mvi.EventEmitter
import mvi.StateRenderer
import notifications.NotificationRepository
import permissions.PermissionChecks
import errors.AuthErrorDisplay
import shared.ImageLoader
import shared.ScrollViewModel
import snackbar.SnackbarHost
import subjects.PublishSubject
import subjects.Subject
import subscription.SubscriptionRepository
import systembars.SystemBarsHelper
import utils.MailComposer
import extensions.hide
import extensions.show
import extensions.viewBinding

/**
 * Fragment for the My Account screen: renders [MyAccountStore.State],
 * handles [MyAccountStore.SideEffect]s and emits [MyAccountEvent]s.
 */
@AndroidEntryPoint
class MyAccountFragment : BaseMyAccountFragment(R.layout.fragment_my_account),
    StateRenderer<MyAccountStore.State>,
    EventEmitter<MyAccountEvent> {

    /**
     * Binding built with FragmentMyAccountBinding.bind; every show*, render and listener method
     * goes through it, so they all assume the view exists.
     */
    private val binding: FragmentMyAccountBinding by viewBinding(
        FragmentMyAccountBinding::bind
    )

    private val viewModel: MyAccountViewModel by viewModels()
    /**
     * Scoped to the activity rather than this fragment, so the stored scroll position outlives the
     * fragment's view and can be restored in onViewCreated.
     */
    private val scrollViewModel: ScrollViewModel by activityViewModels()
    /**
     * Single channel for every MyAccountEvent; dispatchEvent writes to it and subscribe hands it
     * to observers.
     */
    private val eventSubject: Subject<MyAccountEvent> = PublishSubject()

    @Inject lateinit var flavorConfig: ConfigRepository
    @Inject lateinit var subscriptionRepository: SubscriptionRepository
    @Inject lateinit var notificationRepository: NotificationRepository
    @Inject lateinit var umpNavigation: UmpNavigation

    /**
     * Set true by showLoggedIn and showSecondaryLoggedIn and false by showLoggedOut; the
     * DeletedAccount state leaves it unchanged. It defaults to false until the first Content
     * render.
     */
    private var loggedIn: Boolean = false

    /**
     * Assigned in onCreate because registerForActivityResult has to be called while the fragment
     * is being created; calling requestNotificationPermission before that would throw for an
     * uninitialised lateinit.
     */
    private lateinit var permissionLauncher: ActivityResultLauncher<String>

    private val loginDelegate = LoginDelegate()

    private fun setupClickListeners() = with(binding) {
        myAccountButton.setOnClickListener {
            // One button serves both actions, chosen by the last rendered login state rather than
            // by a fresh check.
            if (loggedIn) {
                dispatchEvent(MyAccountEvent.LogoutAccount)
            } else {
                dispatchEvent(MyAccountEvent.Login)
            }
        }

        myAccountPremiumCard.premiumCardButton.setOnClickListener {
            // Subscription status is read when the button is clicked, so the event matches the
            // current value even if the card text was set earlier.
            if (subscriptionRepository.isSubscribed.value) {
                dispatchEvent(MyAccountEvent.PremiumManage)
            } else {
                dispatchEvent(MyAccountEvent.PremiumCard(SubscriptionTrigger.SETTINGS))
            }
        }
        myAccountPremiumCard.premiumLoginButton.setOnClickListener {
            dispatchEvent(MyAccountEvent.Login)
        }

        logoutLayoutUserAccount.logoutButton.setOnClickListener {
            dispatchEvent(MyAccountEvent.Logout)
        }
        logoutLayoutUserAccount.secondaryActionButton.setOnClickListener {
            dispatchEvent(MyAccountEvent.SecondaryAction)
        }

        // Tapping the row flips the switch, which fires the listener below, so the row and the
        // switch both end in a ToggleSwitched event.
        logoutLayoutUserAccount.layoutToggle.setOnClickListener { logoutLayoutUserAccount.layoutSwitch.toggle() }
        // Any change to isChecked fires this listener, including the assignments in render, in the
        // ToggleChecked side effect and in the permission callback, not only user taps.
        logoutLayoutUserAccount.layoutSwitch.setOnCheckedChangeListener { _, isChecked -> dispatchEvent(MyAccountEvent.ToggleSwitched(isChecked)) }

        // The MailComposer is built around the current activity and travels inside the event.
        logoutLayoutUserAccount.layoutContact.setOnClickListener { dispatchEvent(MyAccountEvent.ContactClicked(MailComposer(requireActivity()))) }
        layoutLinks.layoutLinksShareApp.setOnClickListener {
            // The formatted share text, with this app's package name inserted into the string
            // resource.
            val shareIntent = getString(R.string.share_app_text, requireActivity().packageName)
            dispatchEvent(MyAccountEvent.ShareApp(shareIntent))
        }
        layoutLinks.layoutLinksRateApp.setOnClickListener { dispatchEvent(MyAccountEvent.RateApp) }
        layoutLinks.layoutLinksPrivacyPolicy.setOnClickListener { dispatchEvent(MyAccountEvent.PrivacyClick) }
        layoutLinks.layoutLinksTsAndCs.setOnClickListener { dispatchEvent(MyAccountEvent.TermsClick) }
        layoutLinks.layoutLinksFaQs.setOnClickListener { dispatchEvent(MyAccountEvent.HelpClick) }
        layoutLinks.layoutLinksAbout.setOnClickListener { dispatchEvent(MyAccountEvent.AboutClick) }

        layoutDeveloper.layoutCard.setOnClickListener { dispatchEvent(MyAccountEvent.CardClick) }
    }

    private fun showApiEndpoint(endpoint: String) {
        binding.layoutDeveloper.layoutApiEndpoint.text = endpoint
        // Reveals the developer extras; render hides them again whenever dev mode is off.
        binding.llExtras.visibility = View.VISIBLE
    }

    private fun showLoggedIn(userInfo: UserInfo) {
        loggedIn = true
        binding.logoutLayoutUserAccount.logoutButton.visibility = View.VISIBLE
        binding.myAccountButton.text = resources.getString(R.string.myaccount_logout)

        with(binding.myAccountUserCard) {
            personInfoAccountName.text = userInfo.email
            joinedAccountsView.setAccounts(userInfo.providers)

            userImage.run {
                // An empty URL falls back to the default avatar directly. Otherwise the image
                // loads circle-cropped, with the same avatar as its placeholder.
                if (userInfo.imageUrl.isNotEmpty()) {
                    ImageLoader
                        .with(requireActivity())
                        .load(userInfo.imageUrl)
                        .placeholder(R.drawable.ic_myaccount_default_avatar)
                        .circleCrop()
                        .into(this)
                } else {
                    setImageResource(R.drawable.ic_myaccount_default_avatar)
                }
            }
        }

        // Each show* method hides the other two cards and shows its own, so exactly one of the
        // login, user and secondary cards is visible afterwards.
        binding.myAccountLoginCard.root.hide()
        binding.myAccountSecondaryCard.root.hide()
        binding.myAccountUserCard.root.show()
    }

    private fun showLoggedOut() {
        loggedIn = false
        binding.logoutLayoutUserAccount.logoutButton.visibility = View.GONE
        binding.myAccountButton.text = resources.getString(R.string.myaccount_login)
        binding.myAccountLoginCard.myAccountLoginImage.setImageResource(R.drawable.ic_myaccount_default_avatar)
        binding.myAccountLoginCard.myAccountLogin.setOnClickListener {
            dispatchEvent(MyAccountEvent.Login)
        }

        binding.myAccountUserCard.root.hide()
        binding.myAccountSecondaryCard.root.hide()
        binding.myAccountLoginCard.root.show()
    }

    private fun showSecondaryLoggedIn() {
        loggedIn = true
        // The logout row is hidden here, but loggedIn is true, so the main button still dispatches
        // LogoutAccount.
        binding.logoutLayoutUserAccount.logoutButton.visibility = View.GONE
        binding.myAccountButton.text = resources.getString(R.string.myaccount_logout)

        with(binding.myAccountSecondaryCard) {
            secondFirstLink.setOnClickListener {
                dispatchEvent(MyAccountEvent.FirstLink)
            }
            secondSecondLink.setOnClickListener {
                dispatchEvent(MyAccountEvent.SecondLink)
            }
        }

        binding.myAccountUserCard.root.hide()
        binding.myAccountLoginCard.root.hide()
        binding.myAccountSecondaryCard.root.show()
    }

    /**
     * Hides the whole card when premium is disabled. When subscribed, the sub-description depends
     * on loggedIn, so the result depends on whether a Content state has been rendered; the
     * not-subscribed branch ignores loggedIn. It runs in onViewCreated and again on the
     * UpdatePremiumCard side effect.
     */
    private fun updatePremiumCard() = with(binding.myAccountPremiumCard) {
        if (flavorConfig.isPremiumEnabled()) {
            if (subscriptionRepository.isSubscribed.value) {
                premiumCardButton.text = resources.getString(R.string.settings_premium_manage)
                premiumLoginButton.text = resources.getString(R.string.settings_premium_use_premium)
                if (loggedIn) {
                    premiumCardSubDescription.text = resources.getString(R.string.settings_premium_use_premium_desc_after_login)
                } else {
                    premiumCardSubDescription.text = resources.getString(R.string.settings_premium_use_premium_desc)
                }
            } else {
                premiumCardButton.text = resources.getString(R.string.settings_premium_member_text)
                premiumLoginButton.text = resources.getString(R.string.settings_already_premium_text)
                premiumCardSubDescription.text = resources.getString(R.string.settings_already_premium_desc)
            }
            root.show()
        } else {
            root.hide()
        }
    }

    private fun configureSystemBars() {
        SystemBarsHelper.setUp(requireActivity(), SystemBarsHelper.Config.ForActivity(requireActivity()))
    }

    private fun navigateToDeletedAccount() {
        Logger.debug("open deletedAccount")

        // The event is sent before navigating so observers learn of the deletion even though the
        // screen is leaving.
        dispatchEvent(MyAccountEvent.AccountDeleted)
        navigateToDestination(Destinations.DeletedAccount())
    }

    /**
     * A null URI does nothing. If no activity can handle the VIEW intent, the exception is logged
     * instead of crashing the screen.
     */
    private fun openManagementUri(managementUri: Uri?) {
        if (managementUri != null) {
            try {
                startActivity(Intent(Intent.ACTION_VIEW, managementUri))
            } catch (e: ActivityNotFoundException) {
                Logger.error(e)
            }
        }
    }

    private fun showSubscriptionPaywall(trigger: SubscriptionTrigger) {
        navigateToFlow(FlowDestinations.Paywall(trigger))
    }

    private fun requestNotificationPermission() {
        // POST_NOTIFICATIONS is a runtime permission only from API 33, so older versions skip the
        // prompt entirely.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            val hasPermission = PermissionChecks.hasNotificationPermission(requireActivity())
            if (!hasPermission) {
                // A false rationale means either the permission was never asked for or it was
                // denied for good. The stored requested flag tells these apart: first request
                // (false, not requested) launches the dialog; after a denial (rationale true) it
                // launches again; after a permanent denial (false, requested) it opens settings
                // instead.
                val isPermanentlyDenied = !shouldShowRequestPermissionRationale(Manifest.permission.POST_NOTIFICATIONS)
                if (isPermanentlyDenied && notificationRepository.isPermissionRequested()) {
                    notificationRepository.promptSettings(requireActivity())
                } else {
                    // The flag is recorded before the dialog opens so the next call can recognise
                    // a permanent denial.
                    notificationRepository.setPermissionRequested()
                    permissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
                }
            }
        }
    }

    /**
     * Exhaustive dispatch of one-shot store effects; each branch navigates, updates the view or
     * starts an activity.
     */
    fun handleSideEffect(sideEffect: MyAccountStore.SideEffect) {
        when (sideEffect) {
            MyAccountStore.SideEffect.LoginRequested ->
                navigateToFlow(FlowDestinations.Auth(SsoEventOrigin.MyAccount.instance, AuthEntry.LoginEmail))

            MyAccountStore.SideEffect.SsoLoginRequested ->
                navigateToFlow(FlowDestinations.Auth(SsoEventOrigin.MyAccount.instance))

            is MyAccountStore.SideEffect.AccountCreatedRequested ->
                navigateToFlow(FlowDestinations.Auth(SsoEventOrigin.MyAccount.instance, AuthEntry.AccountCreated(sideEffect.email)))

            is MyAccountStore.SideEffect.ApiEndpointReceived -> {
                showApiEndpoint(sideEffect.endpoint)
                // The endpoint is both shown and echoed back as an event so listeners can react to
                // it.
                dispatchEvent(MyAccountEvent.ApiEndpoint(sideEffect.endpoint))
            }

            is MyAccountStore.SideEffect.ToggleChecked ->
                binding.logoutLayoutUserAccount.layoutSwitch.isChecked = sideEffect.checked

            is MyAccountStore.SideEffect.ShowMessage ->
                (requireActivity() as SnackbarHost).showSnackbar(sideEffect.message)

            MyAccountStore.SideEffect.ShowHelp ->
                navigate(ContentRouter.help())

            MyAccountStore.SideEffect.ShowAbout ->
                navigate(ContentRouter.about())

            MyAccountStore.SideEffect.ShowContact ->
                navigate(ContentRouter.contact())

            MyAccountStore.SideEffect.OpenPrivacyOptions ->
                umpNavigation.openPrivacyOptions(true)

            MyAccountStore.SideEffect.ShowPrivacy ->
                navigate(ContentRouter.webContent(WebContentType.PRIVACY_POLICY))

            is MyAccountStore.SideEffect.OpenIntent ->
                requireActivity().startActivity(sideEffect.intent)

            MyAccountStore.SideEffect.ShowTerms ->
                navigate(ContentRouter.webContent(WebContentType.TERMS_AND_CONDITIONS))

            MyAccountStore.SideEffect.ShowAiNotice ->
                navigate(ContentRouter.webContent(WebContentType.AI_NOTICE))

            MyAccountStore.SideEffect.RequestNotificationPermission ->
                requestNotificationPermission()

            is MyAccountStore.SideEffect.OpenManagementUri ->
                openManagementUri(sideEffect.uri)

            is MyAccountStore.SideEffect.ShowSubscriptionPaywall ->
                showSubscriptionPaywall(sideEffect.trigger)

            MyAccountStore.SideEffect.UpdatePremiumCard -> updatePremiumCard()

            MyAccountStore.SideEffect.ShowDeveloperOptions -> navigate(ContentRouter.developerOptions())
        }
    }

    /**
     * Every user action and several side effects go through this method into the event subject.
     */
    fun dispatchEvent(event: MyAccountEvent) {
        eventSubject.onNext(event)
    }

    fun observeLifecycle(
        fragment: Fragment,
        lifecycle: Lifecycle,
        authCallback: AuthCallback
    ) {
        // Hands the fragment, its lifecycle and the callback to the login delegate, which owns the
        // auth flow from then on.
        loginDelegate.attach(fragment, lifecycle, authCallback)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The permission result is written straight into the switch, which in turn fires its
        // change listener and emits ToggleSwitched with the granted value.
        permissionLauncher =
            registerForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
                binding.logoutLayoutUserAccount.layoutSwitch.isChecked = granted
            }
        observeLifecycle(
            this,
            lifecycle,
            object : AuthCallback {
                override fun onAuthFailure(authException: AuthException) {
                    // Auth errors are shown against the root view, so this needs the view to exist
                    // when the failure arrives.
                    AuthErrorDisplay.show(authException, binding.root, requireActivity())
                }

                override fun onAuthSuccess(userInfo: UserInfo, ssoEventOrigin: SsoEventOrigin) {
                    // No-op
                }
            }
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Goes first so the view model binds this renderer and emitter to the view lifecycle
        // before listeners and the premium card are set up.
        viewModel.onViewCreated(this, viewLifecycleOwner.essentyLifecycle())
        configureSystemBars()
        setupClickListeners()
        updatePremiumCard()
        // Null means no position was stored, and the view keeps its default scroll.
        val y = scrollViewModel.scrollPosition

        y?.let { scrollY ->
            lifecycleScope.launch {
                // Restores only the vertical offset; the horizontal offset is always 0.
                binding.scrollContainer.scrollTo(0, scrollY)
            }
        }
    }

    /**
     * Observers get events from the shared subject; the returned Disposable ends that
     * subscription.
     */
    override fun subscribe(observer: Observer<MyAccountEvent>): Disposable = eventSubject.subscribe(observer)

    override fun render(model: MyAccountStore.State) {
        // States other than Content are ignored, leaving the view as it was.
        if (model is MyAccountStore.State.Content) {
            when (val loginState = model.loginState) {
                is MyAccountStore.State.LoginState.LoggedIn -> showLoggedIn(loginState.userInfo)
                is MyAccountStore.State.LoginState.LoggedOut -> showLoggedOut()
                is MyAccountStore.State.LoginState.SecondaryLoggedIn -> showSecondaryLoggedIn()
                // This state navigates away instead of showing a card, and it does so on every
                // render that carries it.
                MyAccountStore.State.LoginState.DeletedAccount -> navigateToDeletedAccount()
            }

            // The switch follows the model on every render, which also fires its change listener.
            binding.logoutLayoutUserAccount.layoutSwitch.isChecked = model.checked
            binding.layoutLinks.layoutTitle.text = model.title

            // ShowDevMode shows its endpoint and the extras; any other dev mode hides the extras
            // block.
            if (model.devMode is MyAccountStore.State.DevMode.ShowDevMode) {
                showApiEndpoint((model.devMode as MyAccountStore.State.DevMode.ShowDevMode).endpoint)
            } else {
                binding.llExtras.hide()
            }
        }
    }
}
