/*
 * Shows email verification as a sheet whose content comes from a nested navigation host, and turns
 * view-model states into screens of that host. onViewCreated finds the nested controller, copies
 * the token from the navigation arguments, and then binds the view model with this fragment as
 * renderer. render routes each state. A resend request is pushed as an event carrying the token
 * through the subject that subscribe exposes. Errors open an info or two-button screen. Success
 * shows the account-created screen under a confetti overlay. The controller and token must be set
 * before bindView, because render reads both.
 */
package com.jaltevio.auth.ui.accountverification

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import extensions.hide
import extensions.viewBinding
import confetti.ConfettiView
import androidx.core.view.isVisible
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.arkivanov.essenty.lifecycle.essentyLifecycle
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.jaltevio.auth.R
import com.jaltevio.auth.databinding.FragmentEmailVerificationBinding
import com.jaltevio.domain.model.auth.AuthException
import com.jaltevio.sharedui.OnBackPressedDelegate
import errors.AuthErrorType
import mvi.StateRenderer
import mvi.EventEmitter as ToolbarHost
import flow.navigateSafely as navigateSafe
import reactive.Observer
import reactive.Subscription
import subjects.EventSubjects as AccountCreatedContract
import confetti.ConfettiPresets

class EmailVerificationFragment : BaseFragment(R.layout.fragment_email_verification), StateRenderer<OnboardingEvent.State>, ToolbarHost<EmailVerificationEvent> {

    /**
     * Holds the back-press binding; registerBackHandler only forwards its arguments to it.
     */
    private val backPressedDelegate = OnBackPressedDelegate()
    /**
     * Set in onViewCreated. Any render call that navigates before then fails, because the lateinit
     * is still unset.
     */
    private lateinit var nestedNavController: NavController
    /**
     * Copied once from the navigation arguments. requestResend sends it back with each resend
     * event.
     */
    private lateinit var token: String

    /**
     * Lets the caller decide what a system back press does while the given lifecycle is active.
     * Here it is wired to navigateBack.
     */
    fun registerBackHandler(
        activity: FragmentActivity?,
        lifecycle: Lifecycle,
        onDispatchBack: () -> Unit,
    ) {
        backPressedDelegate.bind(activity, lifecycle, onDispatchBack)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The cast throws if the container is missing or holds a fragment of another type.
        val childFragment =
            childFragmentManager.findFragmentById(R.id.fcvEmailVerificationFragment) as NavHostFragment
        nestedNavController = childFragment.navController
        token = args.token
        // Called only after nestedNavController and token are assigned, because any state
        // delivered from here on may navigate or resend.
        viewModel.bindView(
            renderer = this,
            eventSource = viewLifecycleOwner.essentyLifecycle(),
        )
        // System back moves up the outer graph, while the toolbar arrow below pops that same outer
        // back stack.
        registerBackHandler(activity, lifecycle) { navigateBack() }
        binding.toolbar.apply {
            // findNavController returns the controller that owns this fragment, not the nested
            // one, so the whole verification flow is left.
            ivBackArrow.setOnClickListener { findNavController().popBackStack() }
            closeButton.isVisible = true
            closeButton.setOnClickListener { dismiss() }
        }
        // Opens the bottom sheet fully expanded, skipping the collapsed state
        dialog?.setOnShowListener { dialog ->
            (dialog as BottomSheetDialog)
                .findViewById<FrameLayout>(com.google.android.material.R.id.design_bottom_sheet)
                ?.let { bottomSheet: FrameLayout ->
                    val behavior = BottomSheetBehavior.from(bottomSheet)
                    // Requested before the layout change, so the sheet opens expanded instead of
                    // at a peek height.
                    behavior.state = BottomSheetBehavior.STATE_EXPANDED
                    // With skipCollapsed, dragging the sheet down hides it rather than stopping in
                    // the collapsed state.
                    behavior.skipCollapsed = true
                    behavior.peekHeight = 0
                    expandBottomSheet(bottomSheet)
                }
        }
    }

    // Removes the margins and stretches the sheet to the full parent height
    private fun expandBottomSheet(bottomSheet: View) {
        bottomSheet.layoutParams
        // The cast throws if the sheet's parent does not supply margin-aware layout params.
        val params = bottomSheet.layoutParams as ViewGroup.MarginLayoutParams
        params.setMargins(0, 0, 0, 0)
        params.height = ViewGroup.LayoutParams.MATCH_PARENT
        // Assigning the params back makes the view lay out again with the zero margins and full
        // height.
        bottomSheet.layoutParams = params
    }

    override fun render(state: OnboardingEvent.State) {
        // The when covers every state. Empty draws nothing, so the current screen stays as it is.
        when (state) {
            OnboardingEvent.State.Empty -> Unit
            is OnboardingEvent.State.ResendRequested -> requestResend()
            is OnboardingEvent.State.Result.Error -> showAuthError(state.authException)
            OnboardingEvent.State.Result.Success -> showAccountCreatedTitle()
        }
    }

    /**
     * Pushes a resend event, wrapping the stored token, to every observer registered through
     * subscribe.
     */
    fun requestResend() {
        sendEvent(EmailVerificationEvent.ResendEmail(token))
    }

    /**
     * Runs for the Success state: it retitles the header and then shows the account-created
     * screen.
     */
    private fun showAccountCreatedTitle() {
        binding.header.text = resources.getString(R.string.trinity_mirror_account_created_toolbar)
        showAccountCreated()
    }

    private fun showAccountCreated() {
        // The arrow is hidden once the account exists, so the toolbar no longer offers a way back
        // from the success screen.
        hideBackArrow()
        binding.icon.text = getString(R.string.trinity_mirror_account_created_subtitle)
        nestedNavController.navigateSafe(VerificationDirections.openAccountCreated())
        // The confetti view fills its parent and is added to the top of the window's view
        // hierarchy, not to this layout. It therefore covers the whole sheet. Nothing here removes
        // it.
        val confettiView = ConfettiView(context)
        confettiView.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT,
        )
        confettiView.start(ConfettiPresets.defaultPreset())
        (binding.root.rootView as ViewGroup).addView(confettiView)
    }

    /**
     * Each known error type picks its own title and text resources. All of them share the finish
     * button, and the type string matches the enum name. No connection instead offers later and
     * verify buttons on a two-button screen.
     */
    private fun showAuthError(authException: AuthException) {
        when (authException.exceptionType) {
            AuthErrorType.VERIFICATION_LINK_EXPIRED -> {
                val title = R.string.trinity_mirror_verification_expired_title
                val text = R.string.trinity_mirror_verification_expired_text
                val buttonText = R.string.trinity_mirror_verification_button_finish
                val errorType = "VERIFICATION_LINK_EXPIRED"
                showInfoScreen(getString(title), getString(text), getString(buttonText), errorType)
            }
            AuthErrorType.INVALID_EMAIL_VERIFICATION_LINK -> {
                val title = R.string.trinity_mirror_verification_invalid_link_title
                val text = R.string.trinity_mirror_verification_invalid_link_text
                val buttonText = R.string.trinity_mirror_verification_button_finish
                val errorType = "INVALID_EMAIL_VERIFICATION_LINK"
                showInfoScreen(getString(title), getString(text), getString(buttonText), errorType)
            }
            AuthErrorType.ALREADY_USED_VERIFICATION_LINK -> {
                val title = R.string.trinity_mirror_verification_already_used_link_title
                val text = R.string.trinity_mirror_verification_already_used_link_text
                val buttonText = R.string.trinity_mirror_verification_button_finish
                val errorType = "ALREADY_USED_VERIFICATION_LINK"
                showInfoScreen(getString(title), getString(text), getString(buttonText), errorType)
            }
            AuthErrorType.EMAIL_ALREADY_VERIFIED -> {
                val title = R.string.trinity_mirror_verification_verified_title
                val text = R.string.trinity_mirror_verification_verified_text
                val buttonText = R.string.trinity_mirror_verification_button_finish
                val errorType = "EMAIL_ALREADY_VERIFIED"
                showInfoScreen(getString(title), getString(text), getString(buttonText), errorType)
            }
            AuthErrorType.ACCOUNT_HAS_BEEN_LOCKED -> {
                val title = R.string.trinity_mirror_verification_locked_title
                val text = R.string.trinity_mirror_verification_locked_text
                val buttonText = R.string.trinity_mirror_verification_button_finish
                val errorType = "ACCOUNT_HAS_BEEN_LOCKED"
                showInfoScreen(getString(title), getString(text), getString(buttonText), errorType)
            }
            AuthErrorType.ACCOUNT_DOES_NOT_EXIST -> {
                val title = R.string.trinity_mirror_verification_non_exist_title
                val text = R.string.trinity_mirror_verification_non_exist_text
                val buttonText = R.string.trinity_mirror_verification_button_finish
                val errorType = "ACCOUNT_DOES_NOT_EXIST"
                showInfoScreen(getString(title), getString(text), getString(buttonText), errorType)
            }
            AuthErrorType.ACCOUNT_BLOCKED -> {
                val title = R.string.trinity_mirror_verification_blocked_title
                val text = R.string.trinity_mirror_verification_blocked_text
                val buttonText = R.string.trinity_mirror_verification_button_finish
                val errorType = "ACCOUNT_BLOCKED"
                showInfoScreen(getString(title), getString(text), getString(buttonText), errorType)
            }
            AuthErrorType.ERROR_NO_INTERNET_CONNECTION -> {
                val title = R.string.trinity_mirror_verification_no_connection_title
                val text = R.string.trinity_mirror_verification_no_connection_text
                val leftButtonText = R.string.trinity_mirror_verification_button_later
                val rightButtonText = R.string.trinity_mirror_verification_button_verify
                showTwoButtonScreen(
                    getString(title),
                    getString(text),
                    getString(leftButtonText),
                    getString(rightButtonText),
                )
            }
            else -> {
                // The raw type is shown in brackets. A value named X gives the title "Unexpected
                // error [X]".
                val title = "Unexpected error [${authException.exceptionType}]"
                // Only the first label is shown. An empty labels list throws an
                // index-out-of-bounds exception here.
                val text = authException.labels[0]
                val buttonText = R.string.trinity_mirror_verification_button_finish
                val type = "Unexpected error"
                showInfoScreen(title, text, getString(buttonText), type)
            }
        }
    }

    /**
     * The four strings become arguments of the nested info destination. type lets that screen tell
     * the cases apart.
     */
    private fun showInfoScreen(title: String, text: String, buttonText: String, type: String) {
        nestedNavController.navigateSafe(VerificationDirections.openVerificationInfo(title, text, buttonText, type))
    }

    private fun showTwoButtonScreen(
        title: String,
        text: String,
        leftButtonText: String,
        rightButtonText: String,
    ) {
        // Same as the info screen, but with two button captions and no type argument.
        nestedNavController.navigateSafe(VerificationDirections.openVerificationTwoButton(title, text, leftButtonText, rightButtonText))
    }

    /**
     * Moves up on the outer controller, the same one the toolbar arrow pops.
     */
    fun navigateBack() {
        findNavController().navigateUp()
    }

    private fun hideBackArrow() {
        binding.toolbar.ivBackArrow.hide()
    }

    /**
     * Resolved lazily from this fragment's arguments. The token read in onViewCreated requires
     * them to be present.
     */
    private val args: EmailVerificationFragmentArgs by navArgs()

    /**
     * Backs the event-source side. subscribe registers observers on it, and sendEvent pushes into
     * it.
     */
    private val eventSubject = AccountCreatedContract.create<EmailVerificationEvent>()
    override fun subscribe(lifecycleObserver: Observer<EmailVerificationEvent>): Subscription = eventSubject.subscribe(lifecycleObserver)
    fun sendEvent(event: EmailVerificationEvent) {
        eventSubject.onNext(event)
    }

    /**
     * Scoped to this fragment, so it survives configuration changes together with it.
     */
    private val viewModel: EmailVerificationViewModel by viewModels()

    /**
     * Bound to the created view, so it may only be used between onViewCreated and view
     * destruction.
     */
    private val binding by viewBinding(FragmentEmailVerificationBinding::bind)
}
