/*
 * Shows one topic on its own screen. The screen has a toolbar with an add/remove menu action, a
 * child content fragment chosen by the topic's type, and a feature-discovery tooltip that appears
 * after a delay. The view model is bound in onViewCreated and pushes DbHealthModel states into
 * renderModel, while the fragment sends user actions back as LoginEmailContract events through
 * eventSubject, which the view model reads through subscribe. The first model that carries a topic
 * creates the content fragment and sets the menu icon; later models act only when the topic's
 * selected flag changes, showing a snackbar. Side-effect states lead to an error snackbar or to
 * the login and account-creation flows.
 */
package com.jaltevio.topic.ui.single

import analytics.Tracker
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.os.bundleOf
import androidx.core.view.MenuProvider
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.arkivanov.essenty.lifecycle.essentyLifecycle
import com.jaltevio.domain.model.Topic
import com.jaltevio.domain.model.auth.AuthEntry
import com.jaltevio.domain.model.auth.AuthException
import com.jaltevio.domain.model.auth.SsoEventOrigin
import com.jaltevio.domain.model.auth.Trigger
import com.jaltevio.domain.model.auth.UserInfo
import flow.FlowDestinations
import flow.ToFlowNavigatable
import app.player.control.PodcastsListFragment
import com.jaltevio.sharedui.OnBackPressedDelegate
import com.jaltevio.sharedui.delegate.LoginDelegate
import com.jaltevio.topic.R
import com.jaltevio.topic.databinding.FragmentSingleTopicBinding
import com.jaltevio.topic.ui.page.TopicFragment
import errors.AuthErrorHandler
import extensions.TooltipGuard
import extensions.viewBinding
import featurediscovery.DiscoverableFeature
import featurediscovery.FeatureDiscoveryArgs
import featurediscovery.FeatureDiscoveryManager
import featurediscovery.MenuItemViewException
import featurediscovery.ToolbarHost
import injection.FragmentInjector
import intents.TopicOpenedIntent
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import callbacks.LoginCallback
import mviview.StateRenderer
import mviview.Subscribable
import reactive.Observer
import reactive.Subscription
import resources.R as SharedR
import subjects.publishSubject
import util.DeviceUtils
import util.SnackbarHelper
import util.SystemBarsHelper
import util.TooltipHelper

/**
 * As StateRenderer it receives models from the view model, and as Subscribable it is the source of
 * the events that view model listens to; ToolbarHost lets the feature-discovery manager ask for
 * the menu tooltip.
 */
class SingleTopicFragment :
    LayoutFragment(R.layout.fragment_single_topic),
    StateRenderer<DbHealthModel>,
    ToolbarHost,
    Subscribable<LoginEmailContract> {

    @Inject
    lateinit var tracker: Tracker

    private val args: SingleTopicFragmentArgs by navArgs()

    /**
     * Set only by the first model that creates the content fragment, and read when building the
     * feature-discovery arguments; it stays null until then.
     */
    private var topic: Topic? = null
    /**
     * Non-null means the content has been created or looked up; renderModel uses this to choose
     * between its first-render branch and its update branch.
     */
    private var contentFragment: Fragment? = null

    private val backPressedDelegate = OnBackPressedDelegate()
    private val loginDelegate = LoginDelegate()

    /**
     * Mirrors topic.isSelected from the last rendered model; comparing against it keeps a snackbar
     * from showing for models whose selection did not change.
     */
    private var topicAdded = false
    /**
     * Kept from onCreateMenu so the icon can change later; while it is null, updateMenuIcon
     * changes nothing.
     */
    private var addRemoveMenuItem: MenuItem? = null

    private val binding by viewBinding(FragmentSingleTopicBinding::bind)
    private val viewModel: SingleTopicViewModel by viewModels()

    @Inject
    lateinit var scope: kotlinx.coroutines.CoroutineScope

    @Inject
    lateinit var featureDiscoveryManager: FeatureDiscoveryManager

    /**
     * Injection runs at construction, so the injected fields are set before any lifecycle callback
     * reads them.
     */
    init {
        FragmentInjector.inject(this)
    }

    /**
     * Carries user events to subscribers; sendEvent is its only producer and subscribe its only
     * consumer entry.
     */
    private val eventSubject = publishSubject<LoginEmailContract>()

    companion object {

        private val TAG = SingleTopicFragment::class.java.simpleName
    }

    override fun usesPhoneLayout() = !DeviceUtils.isTablet(resources)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Registered against the fragment lifecycle rather than the view lifecycle. A successful
        // login sends PlayerAction, the same event the add/remove menu tap sends, and auth errors
        // are shown on the root view.
        attachLoginDelegate(
            fragment = this,
            lifecycle = lifecycle,
            callback = object : LoginCallback {
                override fun onLoginSuccess(userInfo: UserInfo, ssoEventOrigin: SsoEventOrigin) {
                    sendEvent(PlayerAction)
                }

                override fun onLoginError(authException: AuthException) {
                    AuthErrorHandler.show(
                        authException = authException,
                        view = binding.root,
                        context = requireActivity()
                    )
                }
            }
        )
    }

    /**
     * Clears the support action bar before the view goes away, so the activity stops holding this
     * fragment's toolbar.
     */
    override fun onDestroyView() {
        val activity = activity as AppCompatActivity
        activity.setSupportActionBar(null)

        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Binding with the view lifecycle ties rendering and the event subscription to this view
        // instance.
        viewModel.onViewCreated(this, viewLifecycleOwner.essentyLifecycle())

        val toolbar = binding.toolbarContainer.toolbar

        attachBackPressedDelegate(
            fragmentActivity = activity,
            lifecycle = lifecycle,
            toolbar = toolbar,
            toolbarTitle = args.title
        ) { closeScreen() }

        setupNavigationBar()
        setupMenu()
        scheduleFeatureDiscovery()

        // Only a fresh start reads the launch intent, so a recreated fragment does not report
        // TOPIC_OPENED again; after recreation the existing content fragment is looked up by its
        // tag instead.
        if (savedInstanceState == null) {
            handleOpenedIntent()
        } else {
            restoreContentFragment(args.topicKey)
        }
    }

    fun attachLoginDelegate(fragment: Fragment?, lifecycle: Lifecycle, callback: LoginCallback) {
        loginDelegate.attach(fragment, lifecycle, callback)
    }

    fun attachBackPressedDelegate(
        fragmentActivity: FragmentActivity?,
        lifecycle: Lifecycle,
        toolbar: Toolbar,
        toolbarTitle: String,
        onBackPressed: () -> Unit
    ) {
        backPressedDelegate.bindWithToolbar(fragmentActivity, lifecycle, toolbar, toolbarTitle, onBackPressed)
    }

    private fun handleOpenedIntent() {
        val activity = requireActivity()
        val intent = activity.intent

        if (TopicOpenedIntent.isOpened(intent)) {
            sendEvent(DbHealthEffect(DbHealthSideEffect.TOPIC_OPENED))
        }
    }

    fun sendEvent(event: LoginEmailContract) {
        eventSubject.onNext(event)
    }

    override fun subscribe(observer: Observer<in LoginEmailContract>): Subscription {
        return eventSubject.subscribe(observer)
    }

    /**
     * Maps each side-effect state to one action: a loading error to a snackbar, Login to the login
     * flow, and AccountCreated to account creation with its email.
     */
    fun handleSideEffect(sideEffect: DbHealthState) {
        when (sideEffect) {
            DbHealthState.LoadingError -> showError()
            DbHealthState.Login -> navigateToLogin()
            is DbHealthState.AccountCreated -> navigateToAccountCreation(sideEffect.email)
        }
    }

    private fun showError() {
        SnackbarHelper.showError(binding.root, getString(R.string.snackbar_topic_loading_error))
    }

    private fun navigateToLogin() {
        // Requires the host activity to implement ToFlowNavigatable; the cast throws otherwise.
        val flowNavigator = (requireActivity() as ToFlowNavigatable)
        flowNavigator.navigate(
            FlowDestinations.FlowDestinationWithArgs(SsoEventOrigin.Topics(Trigger.Screen))
        )
    }

    private fun navigateToAccountCreation(email: String) {
        val flowNavigator = (requireActivity() as ToFlowNavigatable)
        flowNavigator.navigate(
            FlowDestinations.FlowDestinationWithArgs(
                ssoEventOrigin = SsoEventOrigin.Edit(Trigger.Edit),
                authEntry = AuthEntry.AccountCreated(email)
            )
        )
    }

    private fun showFeatureDiscovery() {
        // topic is still null here if no model with a topic arrived within the delay.
        val args = FeatureDiscoveryArgs.createBundle(topic)
        featureDiscoveryManager.show(this, DiscoverableFeature.ADD_TOPIC.id(), args)
    }

    private var notifyJob: Job? = null
    /**
     * Cancelling first keeps at most one pending request. The job runs in lifecycleScope, so it is
     * dropped if the fragment is destroyed before the second passes.
     */
    private fun scheduleFeatureDiscovery() {
        notifyJob?.cancel()
        notifyJob = lifecycleScope.launch {
            delay(1_000L) // Delaying the notification for 1s
            showFeatureDiscovery()
        }
    }

    /**
     * Sets the exit animation, reports the scroll position, then pops this destination.
     */
    private fun closeScreen() {
        val activity = requireActivity()
        activity.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right)

        notifyScrollPosition()

        findNavController().popBackStack()
    }

    private fun updateMenuIcon() {
        val icon = if (topicAdded) {
            R.drawable.ic_topic_added
        } else {
            R.drawable.ic_add_topic
        }
        addRemoveMenuItem?.setIcon(icon)
    }

    private fun refreshTopicState() {
        showTopicSnackbar()
        updateMenuIcon()
    }

    private fun notifyScrollPosition() {
        // The scroll position is sent only when this fragment has no child back-stack entries. It
        // goes to the activity's fragment manager under a fixed request key, carrying the scroll
        // position from the navigation arguments.
        if (childFragmentManager.backStackEntryCount <= 0) {
            requireActivity().supportFragmentManager.setFragmentResult(
                "teaserScrollPositionRequest",
                bundleOf(
                    "topicScrollPosition" to args.scrollPosition
                )
            )
        }
    }

    /**
     * Returns whether the tooltip was shown. If the menu item view is not found or tooltips are
     * suppressed, it passes a MenuItemViewException to the log and returns false.
     */
    override fun showMenuItemTooltip(): Boolean {
        val menuItemView = view?.findViewById<View>(R.id.action_add_remove_topic)
        return if (menuItemView != null && !TooltipGuard.isSuppressed(this)) {
            TooltipHelper.show(requireActivity(), menuItemView)
        } else {
            logging.Logger.error(MenuItemViewException("Could not find menu item view"))
            false
        }
    }

    private fun setupNavigationBar() {
        SystemBarsHelper.configure(requireActivity(), SystemBarsHelper.Appearance.Themed(requireActivity()))
    }

    private fun setupMenu() {
        // Tied to the view lifecycle and active only while RESUMED, so the provider is removed
        // with the view and is not added twice across view recreation.
        requireActivity().addMenuProvider(
            object : MenuProvider {
                override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
                    menuInflater.inflate(R.menu.menu_single_topic, menu)
                    // Menu creation can come after the first model, so the icon is set again here
                    // from the current topicAdded.
                    addRemoveMenuItem = menu.findItem(R.id.action_add_remove_topic)
                    updateMenuIcon()
                }

                override fun onMenuItemSelected(menuItem: MenuItem) =
                    when (menuItem.itemId) {
                        R.id.action_add_remove_topic -> {
                            sendEvent(PlayerAction)
                            true
                        }
                        else -> false
                    }
            },
            viewLifecycleOwner,
            Lifecycle.State.RESUMED
        )
    }

    /**
     * For example, a topic key of abc gives the tag SingleTopicFragment_abc, which
     * restoreContentFragment uses to find the fragment again.
     */
    private fun fragmentTag(topicKey: String) = TAG + "_" + topicKey

    private fun showContentFragment(topic: Topic) {
        val fragment = createContentFragment(topic)
        // The transaction is committed only at STARTED or later. contentFragment is recorded
        // either way, so renderModel does not take its first-render branch again.
        if (lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
            childFragmentManager
                .beginTransaction()
                .replace(R.id.flTopicDetail, fragment, fragmentTag(topic.key))
                .commit()
        }
        contentFragment = fragment
    }

    private fun restoreContentFragment(topicKey: String) {
        contentFragment = childFragmentManager.findFragmentByTag(fragmentTag(topicKey))
    }

    private fun createContentFragment(topic: Topic): Fragment {
        // Podcast topics get the podcast list; every other topic gets the article page, which also
        // receives the subscription flag.
        return if (topic.isPodcast) {
            PodcastsListFragment.newInstance(topic.key)
        } else {
            TopicFragment.newInstance(
                topicKey = topic.key,
                isSubscriptionRequired = topic.isSubscriptionRequired
            )
        }
    }

    private fun showTopicSnackbar() {
        val message = if (topicAdded) {
            getString(SharedR.string.snackbar_topic_added)
        } else {
            getString(SharedR.string.snackbar_topic_removed)
        }
        SnackbarHelper.show(binding.root, message)
    }

    override fun renderModel(model: DbHealthModel) {
        when {
            // First-render branch: it runs only while no content fragment exists and the model has
            // a topic. Invalidating the options menu makes it be built again, and the icon is then
            // set without a snackbar.
            contentFragment == null && model.topic != null -> {
                topic = model.topic
                requireActivity().invalidateOptionsMenu()
                showContentFragment(model.topic)
                topicAdded = model.topic.isSelected
                updateMenuIcon()
            }

            else -> {
                // Update branch: for example, if topicAdded is false and the model's topic has
                // isSelected true, the flag becomes true, the added snackbar shows and the icon
                // switches to ic_topic_added; a repeated identical model then changes nothing.
                model.topic?.let { topic ->
                    if (topicAdded != topic.isSelected) {
                        topicAdded = topic.isSelected
                        refreshTopicState()
                    }
                }
            }
        }
    }
}
