/*
 * Drives the forgot-password screen in a one-way loop. Clicks become ForgotPasswordViewEvent
 * values that are pushed into a subject and exposed through subscribe. The view model receives
 * this fragment in onViewCreated and sends store states back through render. Each state maps to
 * one UI effect, and after each navigation the fragment dispatches NavigationHandled to report
 * that the step was carried out.
 */
package com.jaltevio.auth.ui.forgotpassword

import android.os.Bundle
import android.view.View
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.arkivanov.essenty.lifecycle.essentyLifecycle
import com.jaltevio.auth.ui.base.AuthContainerFragment
import com.jaltevio.domain.model.auth.AuthException
import com.jaltevio.sharedui.OnBackPressedDelegate
import com.jaltevio.auth.databinding.FragmentForgotPasswordBinding
import errors.AuthErrorDisplay
import loading.LoadingOverlay
import com.arkivanov.mvikotlin.core.rx.Disposable
import com.arkivanov.mvikotlin.core.rx.Observer
import com.jaltevio.auth.R.layout as LayoutRes
import com.jaltevio.auth.R.string as StringIds
import mvi.EventEmitter
import mvi.StateRenderer
import subjects.Subject
import subjects.publishSubject
import extensions.hide
import extensions.viewBinding

class ForgotPasswordFragment :
    MviFragment(LayoutRes.fragment_forgot_password),
    StateRenderer<ForgotPasswordStore.State>,
    EventEmitter<ForgotPasswordViewEvent> {
    private val backPressedDelegate = OnBackPressedDelegate()

    private val navArgs: ForgotPasswordArgs by navArgs()
    private val binding by viewBinding(FragmentForgotPasswordBinding::bind)
    private val viewModel: ForgotPasswordViewModel by viewModels()

    private val eventSubject: Subject<ForgotPasswordViewEvent> = publishSubject()

    private fun hideLoading() {
        LoadingOverlay.hide()
    }

    private fun onBackArrowClick(view: View) {
        findNavController().popBackStack()
    }

    private fun onSubmitClick(view: View) {
        // The EditText is asserted non-null, so the layout must give emailInputLayout an edit
        // text; the text is sent as typed, without trimming.
        val emailText = binding.emailInputLayout.editText!!.text.toString()
        dispatch(ForgotPasswordViewEvent.EmailSubmitted(emailText))
    }

    private fun restoreEmail() {
        // Prefills the field with the email from the navigation arguments each time the view is
        // created.
        if (binding.emailInputLayout.editText != null) {
            binding.emailInputLayout.editText!!.setText(navArgs.email)
        }
    }

    private fun showError(errorType: ForgotPasswordStore.State.ErrorType) {
        hideLoading()
        when (errorType) {
            // An Unknown error leads to the success screen instead of an error message. Every
            // other type is cast to Generic, so an ErrorType subtype without a branch here would
            // throw.
            ForgotPasswordStore.State.ErrorType.Unknown -> navigateToSuccess()
            else -> showGenericError((errorType as ForgotPasswordStore.State.ErrorType.Generic).authException)
        }
    }

    private fun navigateToSuccess() {
        findNavController().navigate(ForgotPasswordDirections.actionToSuccess())
        dispatch(ForgotPasswordViewEvent.NavigationHandled)
    }

    private fun showGenericError(authException: AuthException) {
        // The error is displayed on the root view of the container two fragment levels up, and the
        // cast throws if that grandparent is not an AuthContainerFragment.
        val containerFragment = (parentFragment?.parentFragment as AuthContainerFragment)
        val rootView = containerFragment.requireView().rootView
        AuthErrorDisplay.show(authException, rootView, requireActivity())
    }

    private fun navigateToConfirmation() {
        hideLoading()
        findNavController().navigate(ForgotPasswordDirections.actionToConfirmation())
        dispatch(ForgotPasswordViewEvent.NavigationHandled)
    }

    private fun showToast() {
        LoadingOverlay.showToast(requireActivity(), StringIds.trinity_mirror_send)
    }

    fun dispatch(event: ForgotPasswordViewEvent) {
        this.eventSubject.onNext(event)
    }

    override fun render(viewState: ForgotPasswordStore.State) {
        when (viewState) {
            ForgotPasswordStore.State.Idle -> {
                // Nothing to render while idle
            }
            is ForgotPasswordStore.State.Error -> showError(viewState.errorType)
            ForgotPasswordStore.State.Success -> showToast()
            ForgotPasswordStore.State.Confirmation -> navigateToConfirmation()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The listener is registered in onCreate on the fragment itself rather than on its view.
        // Any result under this key, whatever its bundle holds, makes the grandparent container
        // navigate back.
        setFragmentResultListener(
            requestKey = "forgot_password_request",
            listener = { _, _ ->
                val containerFragment = (parentFragment?.parentFragment as AuthContainerFragment)
                containerFragment.navigateBack()
            },
        )
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The overlay is reached through a shared object rather than this view, so it is hidden
        // here to keep it from outliving the screen.
        if (LoadingOverlay.isVisible) {
            hideLoading()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel.onViewCreated(this, viewLifecycleOwner.essentyLifecycle())

        // The back arrow gets a click handler only when the arguments ask for it; otherwise it is
        // hidden and stays unwired.
        if (navArgs.showBackArrow) {
            binding.registrationToolbar.ivBackArrow.setOnClickListener(::onBackArrowClick)
        } else {
            binding.registrationToolbar.ivBackArrow.hide()
        }

        binding.submitButton.setOnClickListener(::onSubmitClick)
        restoreEmail()
    }

    override fun subscribe(observer: Observer<ForgotPasswordViewEvent>): Disposable {
        return eventSubject.subscribe(observer)
    }
}
