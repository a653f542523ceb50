/*
 * Shows the onboarding carousel with continue and login actions. A ViewPager2 is filled with pages
 * chosen by ConfigRepository feature flags. A main-looper Handler moves it forward five seconds
 * after each page change and wraps back to the first page. Clicks, back presses and the
 * auth-screen result become OnboardingEvents that go through a subject exposed by events(). The
 * fragment also renders the model and handles the side effect that opens the main activity.
 * onViewCreated binds the view model first, then sets up the window, pager, back handling and
 * clicks.
 */
package com.jaltevio.main.ui.splash.onboarding

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.navigation.fragment.findNavController
import androidx.viewpager2.widget.ViewPager2
import animation.OnboardingAssets
import com.arkivanov.essenty.lifecycle.essentyLifecycle
import com.jaltevio.domain.model.auth.AuthEntry
import com.jaltevio.domain.model.auth.SsoEventOrigin
import com.jaltevio.main.ui.splash.SplashActivity
import com.jaltevio.sharedui.OnBackPressedDelegate
import config.ConfigRepository
import feature.Feature
import javax.inject.Inject
import main.R
import model.OnboardingItem
import systembars.SystemBarsHelper
import extensions.viewBinding
import com.arkivanov.mvikotlin.core.rx.Disposable
import com.arkivanov.mvikotlin.core.rx.Observer
import com.arkivanov.mvikotlin.core.view.ViewEvents
import com.arkivanov.mvikotlin.core.view.ViewRenderer
import subjects.PublishSubject
import subjects.Subject

class OnboardingFragment : ScreenFragment(R.layout.fragment_onboarding), ViewRenderer<FormField.Model>,
    ViewEvents<OnboardingEvent> {
    /**
     * Must be injected before onViewCreated, because buildOnboardingItems reads it during pager
     * setup and again on every auto-scroll tick.
     */
    @Inject
    lateinit var configRepository: ConfigRepository

    private val onBackPressedDelegate = OnBackPressedDelegate()

    private val binding by viewBinding(BindingFunction)
    private val viewModel by viewModels<OnboardingViewModel>()

    private val eventSubject: Subject<OnboardingEvent> = PublishSubject()
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Rebuilds the item list only to get its last index. With three pages, from index 2 the next
     * index is 0; from index 0 or 1 it moves one page forward. A real page change fires
     * onPageSelected, which schedules the next tick.
     */
    private val autoScrollRunnable = Runnable {
        val nextPosition =
            if (binding.vpValues.currentItem < buildOnboardingItems().lastIndex) {
                binding.vpValues.currentItem + 1
            } else 0
        binding.vpValues.currentItem = nextPosition
    }

    /**
     * Order is fixed: link accounts if SHARE_SUBSCRIPTION_APP is on, personalise feed always, save
     * stories if SAVE_ARTICLES is on, commenting if COMMENTING is on. The list therefore holds one
     * to four items and always includes personalise feed.
     */
    private fun buildOnboardingItems(): List<OnboardingItem> = buildList {
        if (configRepository.isFeatureEnabled(Feature.SHARE_SUBSCRIPTION_APP)) {
            add(
                OnboardingItem(
                    title = getString(R.string.onboarding_item_link_accounts_title),
                    animationResId = R.raw.subs_link_lottie_animation,
                    iconResId = OnboardingAssets().linkAccounts(),
                    description = getString(R.string.onboarding_item_link_accounts_description)
                )
            )
        }
        add(
            OnboardingItem(
                title = getString(R.string.onboarding_item_personalise_feed_title),
                animationResId = R.raw.personalise_lottie_animation,
                iconResId = OnboardingAssets().personaliseFeed(),
                description = getString(R.string.onboarding_item_personalise_feed_description)
            )
        )

        if (configRepository.isFeatureEnabled(Feature.SAVE_ARTICLES)) {
            add(
                OnboardingItem(
                    title = getString(R.string.onboarding_item_save_stories_title),
                    animationResId = R.raw.save_article_lottie_animation,
                    iconResId = OnboardingAssets().saveStories(),
                    description = getString(R.string.onboarding_item_save_stories_description)
                )
            )
        }
        if (configRepository.isFeatureEnabled(Feature.COMMENTING)) {
            add(
                OnboardingItem(
                    title = getString(R.string.onboarding_item_comment_title),
                    animationResId = R.raw.commenting_lottie_animation,
                    iconResId = OnboardingAssets().commenting(),
                    description = getString(R.string.onboarding_item_comment_description)
                )
            )
        }
    }

    private fun setupViewPager() {
        binding.vpValues.apply {
            adapter = OnboardingAdapter(buildOnboardingItems())
            clipChildren = false
            clipToPadding = false
            offscreenPageLimit = ViewPager2.OFFSCREEN_PAGE_LIMIT_DEFAULT

            registerOnPageChangeCallback(object :
                ViewPager2.OnPageChangeCallback() {
                override fun onPageSelected(position: Int) {
                    super.onPageSelected(position)
                    // Restart the auto-scroll timer on every page change
                    handler.removeCallbacks(autoScrollRunnable)
                    handler.postDelayed(
                        autoScrollRunnable,
                        AUTO_SCROLL_DEBOUNCE
                    )
                }
            })
        }
        binding.dotsIndicator.setViewPager2(binding.vpValues)
    }

    private fun setupClickListeners() {
        binding.continueButton.setOnClickListener { handleContinueClick(it) }
        binding.loginButton.setOnClickListener { handleLoginClick(it) }
    }

    private fun handleContinueClick(view: View?) {
        dispatchEvent(OnboardingEvent.Continue)
    }

    /**
     * Goes straight to auth with the Onboarding origin and the default entry. When that screen
     * detaches, the result listened for in onCreate becomes AuthFragmentDetached.
     */
    private fun handleLoginClick(view: View?) {
        findNavController().navigate(
            OnboardingFragmentDirections.actionToAuth(
                SsoEventOrigin.Onboarding.instance,
                AuthEntry.Default,
            )
        )
    }

    /**
     * Models are accepted, but they change nothing on screen because onModelReceived is empty.
     */
    override fun render(model: FormField.Model) = onModelReceived(model)

    fun onModelReceived(model: FormField.Model) {
        // No-op
    }

    private fun configureWindow() {
        // requireActivity throws when the fragment is detached; it is only called from
        // onViewCreated, where an activity is attached.
        SystemBarsHelper.setUp(requireActivity(), SystemBarsHelper.Config.ForActivity(requireActivity()))
    }

    fun dispatchEvent(event: OnboardingEvent) = eventSubject.onNext(event)

    override fun events(observer: Observer<in OnboardingEvent>): Disposable = eventSubject.subscribe(observer)

    fun registerBackHandler(activity: FragmentActivity?, lifecycle: Lifecycle, onBackPressed: () -> Unit) =
        onBackPressedDelegate.bind(activity, lifecycle, onBackPressed)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Registered once per fragment instance and tied to the fragment's lifecycle, not the
        // view's, so the auth result is still received after the view is recreated.
        setFragmentResultListener("authFragmentDetachedRequestKey") { _, _ ->
            dispatchEvent(OnboardingEvent.AuthFragmentDetached)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        handler.removeMessages(0)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Passes the view's lifecycle, so whatever the view model ties to it ends with the view
        // rather than with the fragment.
        viewModel.onViewCreated(
            view = this,
            lifecycle = viewLifecycleOwner.essentyLifecycle(),
        )

        configureWindow()
        setupViewPager()
        // Back acts like Continue. This call passes the fragment's own lifecycle, unlike the view
        // lifecycle used for the view model above.
        registerBackHandler(
            activity = activity,
            lifecycle = lifecycle,
            onBackPressed = {
                dispatchEvent(OnboardingEvent.Continue)
            },
        )
        setupClickListeners()
    }

    /**
     * The cast throws ClassCastException if the host activity is not a SplashActivity.
     */
    private fun openMainScreen() = (requireActivity() as SplashActivity).openMainActivity()

    fun handleSideEffect(sideEffect: FormField.SideEffect) {
        when (sideEffect) {
            FormField.SideEffect.OpenMainScreen -> openMainScreen()
        }
    }

    companion object {
        /**
         * Milliseconds between the last page change and the next automatic advance.
         */
        private const val AUTO_SCROLL_DEBOUNCE = 5_000L
    }
}
