/*
 * Runs the email-and-password login screen: the view model subscribes to the `LoginEvent` stream
 * this fragment emits and sends back `ViewState` values for `render` to draw. `onViewCreated`
 * attaches the view model to the view lifecycle, sets up the toolbar and binds the input handlers.
 * Typed input and the SSO loading flag are captured in `onPause` and `onSaveInstanceState`, then
 * written back in `onViewStateRestored`. A `LoggedIn` state passes the user info to
 * `LoginDelegate` and closes the flow through the enclosing `AuthContainerFragment`.
 */
package com.jaltevio.auth.ui.loginemail

import android.os.Bundle
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.arkivanov.essenty.lifecycle.essentyLifecycle
import com.google.android.material.textfield.TextInputLayout
import com.jaltevio.auth.databinding.FragmentLoginEmailBinding
import com.jaltevio.auth.ui.base.AuthContainerFragment
import com.jaltevio.domain.model.auth.AuthException
import com.jaltevio.domain.model.auth.SsoEventOrigin
import com.jaltevio.domain.model.auth.UserInfo
import com.jaltevio.sharedui.OnBackPressedDelegate
import com.jaltevio.sharedui.delegate.LoginDelegate
import com.jaltevio.domain.model.auth.Trigger
import extensions.hide
import extensions.viewBinding
import javax.inject.Inject
import l9.SsoLoadingIndicator
import com.arkivanov.mvikotlin.core.rx.Disposable
import com.arkivanov.mvikotlin.core.rx.Observer
import com.jaltevio.auth.R
import mvi.EventEmitter
import mvi.StateRenderer
import sa.LoginActivityRepository
import subjects.PublishSubject
import subjects.Subject

/**
 * Implements both `StateRenderer` and `EventEmitter`, so passing `this` to
 * `viewModel.onViewCreated` lets the view model render states and subscribe to events through one
 * reference.
 */
internal class LoginEmailFragment : BaseLoginEmailFragment(R.layout.fragment_login_email),
    StateRenderer<LoginEmailContract.ViewState>,
    EventEmitter<LoginEvent> {

    private val backPressedDelegate = OnBackPressedDelegate()

    private val loginDelegate = LoginDelegate()
    private val binding by viewBinding(FragmentLoginEmailBinding::bind)
    private val navArgs by navArgs<LoginEmailFragmentArgs>()
    private val viewModel by viewModels<LoginEmailViewModel>()
    /**
     * `send` pushes into this subject and `subscribe` exposes it, so every subscriber gets the
     * same events.
     */
    private val events: Subject<LoginEvent> = PublishSubject()

    // Input values captured in onPause and written to the saved instance state.
    private var savedEmail: CharSequence = ""
    private var savedPassword: CharSequence = ""

    /**
     * These getters read the live widgets, so they only work while the view binding exists; a
     * missing layout or edit text yields an empty sequence.
     */
    private val emailText: CharSequence get() = binding.emailInput.getInputText()
    private val passwordText: CharSequence get() = binding.passwordInput.getInputText()

    @Inject
    lateinit var loginActivityRepository: LoginActivityRepository

    override fun subscribe(observer: Observer<LoginEvent>): Disposable = events.subscribe(observer)

    fun send(event: LoginEvent) {
        events.onNext(event)
    }

    /**
     * `ShowError` and `LoggedIn` both hide the SSO indicator first, so it never stays over an
     * error or a finished login; `Idle` draws nothing.
     */
    override fun render(model: LoginEmailContract.ViewState) {
        when (model) {
            LoginEmailContract.ViewState.Idle -> Unit

            is LoginEmailContract.ViewState.ShowError -> {
                hideSsoLoading()
                showError(model.exception)
            }

            is LoginEmailContract.ViewState.LoggedIn -> {
                hideSsoLoading()
                handleLoginSuccess(model.userInfo)
            }

            is LoginEmailContract.ViewState.Prefill -> {
                applyEmailPrefill(model.email, model.showRedirect)
            }
        }
    }

    /**
     * The indicator is shown on the activity rather than on this view, so it has to be hidden here
     * or it would outlive the view.
     */
    override fun onDestroyView() {
        if (SsoLoadingIndicator.isShowing()) {
            SsoLoadingIndicator.hide()
        }
        super.onDestroyView()
    }

    /**
     * Input is copied while the view still exists, so `onSaveInstanceState` can store it even if
     * it runs after the view is torn down.
     */
    override fun onPause() {
        super.onPause()
        savedEmail = emailText
        savedPassword = passwordText
    }

    /**
     * The keys here must match the ones the restore helpers read.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        outState.putCharSequence("extra_email", savedEmail)
        outState.putCharSequence("extra_password", savedPassword)
        saveSsoLoading(outState)
        super.onSaveInstanceState(outState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel.onViewCreated(this, viewLifecycleOwner.essentyLifecycle())

        if (navArgs.showBackArrow) {
            binding.toolbar.ivBackArrow.setOnClickListener { findNavController().popBackStack() }
        } else {
            binding.toolbar.ivBackArrow.hide()
        }
        binding.toolbar.closeButton.visibility = View.VISIBLE
        binding.toolbar.closeButton.setOnClickListener {
            // Assumes this fragment sits two levels below an `AuthContainerFragment`; any other
            // parent chain makes the cast throw.
            val bottomSheetContainer = parentFragment?.parentFragment as AuthContainerFragment
            bottomSheetContainer.dismiss()
        }

        bindClicks()
    }

    /**
     * Runs after the views have restored their own state, so these values override it; each step
     * is skipped when there is no saved bundle.
     */
    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        savedInstanceState?.run {
            restoreEmail(savedInstanceState)
        }
        savedInstanceState?.run {
            restorePassword(savedInstanceState)
        }
        savedInstanceState?.run {
            restoreSsoLoading(savedInstanceState)
        }
    }

    /**
     * Only `ShowSsoLoading` is acted on; any other player event is ignored.
     */
    fun playerEventHandler(event: LoginEmailContract.PlayerEvent) {
        if (event == LoginEmailContract.PlayerEvent.ShowSsoLoading) {
            showSsoLoading()
        }
    }

    /**
     * The indicator is hidden before state is saved and a flag is recorded, so `restoreSsoLoading`
     * can show it again on the recreated activity; with no indicator showing, no key is written
     * and restore reads false.
     */
    private fun saveSsoLoading(outState: Bundle) = with(SsoLoadingIndicator) {
        if (isShowing()) {
            hide()
            outState.putBoolean("SsoLoadingView", true)
        }
    }

    private fun restoreSsoLoading(savedInstanceState: Bundle) {
        val shouldShowSsoLoading = savedInstanceState.getBoolean("SsoLoadingView", false)
        if (shouldShowSsoLoading) showSsoLoading()
    }

    private fun restorePassword(savedInstanceState: Bundle) = savedInstanceState.run {
        val email = getCharSequence("extra_password")
        binding.passwordInput.setInputText(email)
    }

    private fun restoreEmail(savedInstanceState: Bundle) = savedInstanceState.run {
        val email = getCharSequence("extra_email")
        binding.emailInput.setInputText(email)
    }

    private fun TextInputLayout?.getInputText(): CharSequence = this?.editText?.text ?: ""

    /**
     * Text is only set when an edit text exists; a null value from a missing bundle key is passed
     * on to `setText`.
     */
    private fun TextInputLayout?.setInputText(charSequence: CharSequence?) {
        if (this?.editText != null) {
            editText?.setText(charSequence)
        }
    }

    private fun applyEmailPrefill(email: String, shouldShowRedirect: Boolean) {
        if (email.isNotEmpty()) {
            binding.emailInput.setInputText(email)
            binding.passwordInput.requestFocus()
        }

        if (shouldShowRedirect) {
            binding.redirect.visibility = View.VISIBLE
        }
    }

    /**
     * The result goes out through the delegate before the container navigates back.
     */
    private fun handleLoginSuccess(userInfo: UserInfo) {
        val bottomSheetContainer = parentFragment?.parentFragment as AuthContainerFragment
        navigateToSso(bottomSheetContainer, userInfo, navArgs.origin)
        (parentFragment?.parentFragment as AuthContainerFragment).navigateBack()
    }

    private fun bindClicks() = with(binding) {
        loginButton.setOnClickListener { submitLogin() }
        forgotButton.setOnClickListener { navigateToPasswordReset() }

        passwordInput.setEditorActionListener { _, actionId, _ -> onEditorAction(actionId) }
    }

    /**
     * Forces the Done action, so the keyboard key triggers `onEditorAction` with
     * `IME_ACTION_DONE`.
     */
    private fun TextInputLayout.setEditorActionListener(listener: TextView.OnEditorActionListener) {
        editText?.apply {
            imeOptions = EditorInfo.IME_ACTION_DONE
            setOnEditorActionListener(listener)
        }
    }

    /**
     * Returning true marks the action as consumed; any other action id returns false and gets the
     * default handling.
     */
    private fun onEditorAction(actionId: Int) = if (actionId == EditorInfo.IME_ACTION_UNSPECIFIED || actionId == EditorInfo.IME_ACTION_DONE) {
        submitLogin()
        true
    } else {
        false
    }

    /**
     * Passes the current email text and `true` to the password reset destination.
     */
    private fun navigateToPasswordReset() {
        val email = emailText.toString()
        findNavController().navigate(LoginEmailFragmentDirections.actionPasswordReset(email, true))
    }

    /**
     * Sends raw field text with `Trigger.NotSet` and the origin from the navigation arguments; no
     * validation happens here.
     */
    private fun submitLogin() {
        send(
            LoginEvent.Submitted(
                emailText.toString(),
                passwordText.toString(),
                Trigger.NotSet.instance,
                navArgs.origin
            )
        )
    }

    fun navigateToSso(
        fragment: Fragment?,
        userInfo: UserInfo?,
        ssoEventOrigin: SsoEventOrigin
    ) {
        loginDelegate.sendResult(fragment, userInfo, ssoEventOrigin)
    }

    private fun showSsoLoading() {
        val activity = requireActivity()
        SsoLoadingIndicator.show(activity, R.string.trinity_mirror_login)
    }

    private fun hideSsoLoading() = SsoLoadingIndicator.hide()

    /**
     * Only the email field shows the error, using the exception's `firstLabel`.
     */
    private fun showError(authException: AuthException) = with(binding) {
        emailInput.error = authException.firstLabel
    }
}
