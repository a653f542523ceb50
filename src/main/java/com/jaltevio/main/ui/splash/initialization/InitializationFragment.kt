/*
 * Renders the initialization screen from models produced by InitializationViewModel and sends user
 * events back through a publish subject. In onViewCreated it hands the fragment and the view
 * lifecycle to viewModel.bindState, paints the system bars with the splash colour, and turns retry
 * taps on the error view into RefreshClicked events. Loading and Error put the error view into its
 * loading or connection-error state. Loaded hides that view and either opens MainActivity at once,
 * or animates the logo into place, shows the onboarding welcome, and navigates to the onboarding
 * screen when it is tapped.
 */
package com.jaltevio.main.ui.splash.initialization

import android.os.Bundle
import android.view.View
import android.view.animation.AccelerateInterpolator
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import com.arkivanov.essenty.lifecycle.essentyLifecycle
import com.jaltevio.main.R
import com.jaltevio.main.databinding.FragmentInitializationBinding
import com.jaltevio.main.ui.splash.SplashActivity
import com.jaltevio.main.ui.splash.onboarding.OnboardingWelcomeView
import design.R as DesignR
import extensions.isFinishingOrDestroyed
import extensions.viewBinding
import logging.Logger
import mvi.EventEmitter
import mvi.StateRenderer
import onboarding.OnboardingData
import com.arkivanov.mvikotlin.core.rx.Disposable
import com.arkivanov.mvikotlin.core.rx.Observer
import subjects.publishSubject
import systembars.SystemBarsHelper

class InitializationFragment :
    BaseInitializationFragment(R.layout.fragment_initialization),
    StateRenderer<InitializationView.Model>,
    EventEmitter<InitializationEvent> {
    private val binding: FragmentInitializationBinding by viewBinding(
        FragmentInitializationBinding::bind,
    )
    private val viewModel: InitializationViewModel by viewModels()
    /**
     * subscribe hands observers to this subject, and sendEvent pushes events into it.
     */
    private val eventSubject = publishSubject<InitializationEvent>()

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)
        // The binding uses the view lifecycle instead of the fragment lifecycle, so rendering
        // follows the lifetime of the view that the binding points at.
        viewModel.bindState(this, viewLifecycleOwner.essentyLifecycle())
        applySplashColor()
        binding.initializationErrorView.setOnRefreshListener(
            object : InitializationErrorView.OnRefreshListener {
                override fun onRefresh() {
                    sendEvent(InitializationEvent.RefreshClicked)
                }
            },
        )
    }

    private fun applySplashColor() {
        SystemBarsHelper.applyStyle(
            requireActivity(),
            SystemBarsHelper.Style.Solid(
                DesignR.attr.colorSplashBackground,
                SystemBarsHelper.isNightMode(requireActivity()),
            ),
        )
    }

    /**
     * Renders one model at a time; each of the three known subtypes is handled, and any other
     * model is ignored.
     */
    override fun render(model: InitializationView.Model) {
        val currentActivity = requireActivity()
        // Returns early once the activity is finishing or destroyed, so no view update or
        // navigation runs on a dying screen.
        if (currentActivity.isFinishingOrDestroyed()) {
            Logger.debug("Activity is null, finishing or being destroyed, so stop now.")
            return
        }

        if (model is InitializationView.Model.Loading) {
            binding.initializationErrorView.setErrorTypeAndRefresh(InitializationErrorView.TYPE_LOAD)
        } else if (model is InitializationView.Model.Loaded) {
            val onboardingData = model.onboardingData
            handleOnboardingData(onboardingData)
        } else if (model is InitializationView.Model.Error) {
            val message = model.error
            Logger.error(message)
            binding.initializationErrorView.setErrorTypeAndRefresh(InitializationErrorView.TYPE_CONNECTION)
        }
    }

    private fun handleOnboardingData(onboardingData: OnboardingData) {
        // The overlay is hidden before either branch, so neither the main screen nor onboarding
        // opens with the spinner still showing.
        binding.initializationErrorView.setErrorTypeAndRefresh(InitializationErrorView.TYPE_OFF)

        if (onboardingData.shouldShowOnboarding) {
            animateLogoThenShowOnboarding(onboardingData)
        } else {
            openMainScreen()
        }
    }

    /**
     * The host activity is cast to SplashActivity, so this fragment must be hosted there or the
     * cast throws ClassCastException.
     */
    private fun openMainScreen() {
        (requireActivity() as SplashActivity).openMainActivity()
    }

    private fun animateLogoThenShowOnboarding(onboardingData: OnboardingData) {
        // Target top of the logo: the welcome animation's y plus half its height plus height
        // divided by the coefficient resource; for example y 100, height 400 and coefficient 4
        // give 100 + 200 + 100 = 400.
        val yAnimation =
            binding.onboardingWelcomeView.animationY + binding.onboardingWelcomeView.animationHeight / 2 +
                binding.onboardingWelcomeView.animationHeight /
                resources.getInteger(R.integer.onboarding_logo_position_coefficient)
        // Target logo width: on tablets 0.22 times the animation height, otherwise 0.3 times the
        // animation width; an animation width of 1000 gives 300.
        val xAnimation =
            if (onboardingData.isTablet) {
                binding.onboardingWelcomeView.animationHeight * 0.22
            } else {
                binding.onboardingWelcomeView.animationWidth * 0.3
            }
        binding.logoImageView
            .animate()
            .y(yAnimation.toFloat())
            .setUpdateListener {
                // On every animation frame the width is set to the same final value, so only the y
                // position is interpolated and the width jumps on the first frame.
                val layoutParams = binding.logoImageView.layoutParams
                layoutParams.width = xAnimation.toInt()
                binding.logoImageView.layoutParams = layoutParams
            }.setDuration(WELCOME_MESSAGE_STANDARD_DELAY_MILLIS)
            .setInterpolator(AccelerateInterpolator())
            .withEndAction {
                showOnboarding(onboardingData)
            }.start()
    }

    private fun showOnboarding(onboardingData: OnboardingData) {
        // The texts are set before show() so the welcome view never appears with empty content.
        binding.onboardingWelcomeView.appName = onboardingData.appName
        binding.onboardingWelcomeView.introText = onboardingData.introText
        binding.onboardingWelcomeView.setOnClickListener(
            object : OnboardingWelcomeView.WelcomeClickListener {
                override fun onClick() {
                    navigateToNextScreen()
                }
            },
        )
        binding.onboardingWelcomeView.show()
    }

    private fun navigateToNextScreen() {
        // Uses the generated Safe Args action from the initialization destination, so it works
        // only while that destination is current.
        findNavController().navigate(InitializationFragmentDirections.actionInitializationToOnboarding())
    }

    override fun subscribe(observer: Observer<InitializationEvent>): Disposable = eventSubject.subscribe(observer)

    fun sendEvent(event: InitializationEvent) {
        eventSubject.onNext(event)
    }

    companion object {
        private const val WELCOME_MESSAGE_STANDARD_DELAY_MILLIS = 500L
    }
}
