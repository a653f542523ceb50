/*
 * Shows the account-created screen with the email from the navigation arguments and turns user
 * actions into Events pushed through a publish subject that observers reach via subscribe. The
 * view model is attached in onViewCreated. render maps each state to UI work, and handleSideEffect
 * maps each side effect. A Loading state hides the progress view and starts a five-second timer
 * that then shows progress again and emits AutoContinue, and onDestroyView cancels any pending
 * timer. Navigating to a flow pops the activity's back stack first, then asks the activity to open
 * the flow given by the flowId argument.
 */
package com.jaltevio.auth.ui.accountcreated

import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.fragment.navArgs
import com.arkivanov.essenty.lifecycle.essentyLifecycle
import com.jaltevio.auth.R
import com.jaltevio.auth.databinding.FragmentAccountCreatedBinding
import com.jaltevio.auth.ui.base.AuthContainerFragment
import flow.FlowDestinations
import flow.ToFlowNavigatable
import com.jaltevio.sharedui.OnBackPressedDelegate
import errors.AuthErrorDisplay as AuthErrorHandler
import mvi.StateRenderer
import mvi.EventEmitter as ToolbarHost
import reactive.Observer as EventObserver
import reactive.Subscription
import subjects.EventSubject
import subjects.publishSubject
import tracking.ScreenTracker
import extensions.viewBinding
import com.jaltevio.auth.ui.accountcreated.BaseFragment as LoginEmailContract
import java.util.Timer
import java.util.TimerTask

class AccountCreatedFragment :
    LoginEmailContract(R.layout.fragment_account_created),
    StateRenderer<AccountCreatedContract.DbHealthState>,
    ToolbarHost<Event> {

    private val binding by viewBinding(FragmentAccountCreatedBinding::bind)
    /**
     * Set in onViewCreated, and navigateBack reads it, so neither back action can run before the
     * view exists.
     */
    private lateinit var activityNavController: NavController

    private lateinit var email: String
    private val navArgs: AccountCreatedFragmentArgs by navArgs()
    private val backPressedDelegate = OnBackPressedDelegate()

    private val viewModel by viewModels<AccountCreatedViewModel>()

    /**
     * Observers receive only the events sent after they subscribe.
     */
    private val eventSubject: EventSubject<Event> = publishSubject()

    /**
     * Holds the pending auto-continue timer so that a later schedule or onDestroyView can cancel
     * it.
     */
    private var delayTimer: Timer? = null

    override fun onViewCreated(view: android.view.View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Requires the activity's primary navigation fragment to be a NavHostFragment, otherwise
        // the cast throws.
        activityNavController = requireActivity().supportFragmentManager
            .primaryNavigationFragment
            .let { it as NavHostFragment }
            .navController

        viewModel.onViewCreated(this, viewLifecycleOwner.essentyLifecycle())
        bindClickListeners()
        // The resend listener bound just above reads email only when clicked, so assigning it
        // after binding still works.
        email = navArgs.email
        binding.email.text = email

        binding.customToolbar.ivBackArrow.visibility = View.GONE

        binding.customToolbar.closeButton.visibility = View.VISIBLE
        // Assumes this fragment sits two levels below an AuthContainerFragment, otherwise the cast
        // throws.
        binding.customToolbar.closeButton.setOnClickListener {
            (parentFragment?.parentFragment as AuthContainerFragment).dismiss()
        }

    }

    override fun render(state: AccountCreatedContract.DbHealthState) {
        when (state) {
            AccountCreatedContract.DbHealthState.Idle -> Unit // Do nothing
            AccountCreatedContract.DbHealthState.Loading -> {
                trackScreenView()
                // Tracks the screen, then hides progress and starts the five-second auto-continue.
                hideProgressAndScheduleDelay()
            }
            is AccountCreatedContract.DbHealthState.Error -> trackScreenView().also {
                AuthErrorHandler.show(state.exception, binding.root, requireActivity())
            }
        }
    }

    fun handleSideEffect(sideEffect: AccountCreatedContract.DbHealthSideEffect) {
        when (sideEffect) {
            AccountCreatedContract.DbHealthSideEffect.NavigateToFlow -> navigateToFlow()
            AccountCreatedContract.DbHealthSideEffect.ShowResendingToast -> showResendingToast()
        }
    }

    fun sendEvent(event: Event) {
        eventSubject.onNext(event)
    }

    override fun subscribe(observer: EventObserver<Event>): Subscription = eventSubject.subscribe(observer)

    private fun navigateBack() {
        activityNavController.popBackStack()
    }

    private fun navigateToFlow() {
        // The current destination is popped from the activity's stack before the flow is opened,
        // so the flow does not sit on top of this screen.
        navigateBack()
        (requireActivity() as ToFlowNavigatable).navigate(FlowDestinations.FlowDestinationWithArgs(navArgs.flowId))
    }

    private fun showProgress() = binding.progress.setVisibility(View.VISIBLE)

    private fun hideProgressAndScheduleDelay() {
        binding.progress.setVisibility(View.GONE)
        scheduleDelayedContinue()
    }

    // Continues automatically after five seconds on the UI thread, unless the screen has gone by then.
    private fun scheduleDelayedContinue() {
        // Cancels any earlier timer so that only one auto-continue is ever pending.
        delayTimer?.cancel()
        val timer = Timer()
        delayTimer = timer
        timer.schedule(object : TimerTask() {
            override fun run() {
                // The task runs once, so cancelling its own Timer here ends the timer thread.
                timer.cancel()
                // If the fragment is detached by then, activity is null and nothing runs.
                activity?.runOnUiThread {
                    if (this@AccountCreatedFragment.view == null) return@runOnUiThread
                    showProgress()
                    sendEvent(Event.AutoContinue)
                }
            }
        }, 5000)
    }

    override fun onDestroyView() {
        // Stops a pending timer from firing for a view that no longer exists.
        delayTimer?.cancel()
        delayTimer = null
        super.onDestroyView()
    }

    private fun bindClickListeners() {
        binding.back.setOnClickListener { navigateBack() }
        binding.btContinue.setOnClickListener { sendEvent(Event.Continue) }
        // Tapping the progress view resends using the email from the arguments.
        binding.progress.setOnClickListener { sendEvent(Event.Resend(email)) }
    }

    private fun trackScreenView() = ScreenTracker.trackScreenView()

    private fun showResendingToast() {
        ScreenTracker.showToast(requireActivity(), R.string.trinity_mirror_account_created_resending)
    }
}
