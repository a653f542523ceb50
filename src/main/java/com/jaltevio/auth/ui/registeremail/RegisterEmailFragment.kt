/*
 * Hosts the email registration form in a child FormFragment and acts as the MVI view of a
 * registration store. render turns each model into form drawing, a returned result, an error or an
 * initial submit, and handleSideEffect applies one-off store labels. User and lifecycle actions
 * leave through dispatch as events on one subject, which observers reach through events. Form
 * values, the current page and whether the loading indicator was visible are written to the saved
 * state and replayed as events, or shown again, after restore. On success the email and RESULT_OK
 * go back to the caller as a fragment result before the fragment pops itself.
 */
package com.jaltevio.auth.ui.registeremail

import android.app.Activity
import android.os.Bundle
import android.view.View
import androidx.annotation.StringRes
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.arkivanov.essenty.lifecycle.essentyLifecycle
import com.arkivanov.mvikotlin.core.view.ViewEvents
import com.arkivanov.mvikotlin.core.view.ViewRenderer
import com.arkivanov.mvikotlin.core.rx.Disposable
import com.arkivanov.mvikotlin.core.rx.Observer
import subjects.PublishSubject
import subjects.Subject
import com.jaltevio.auth.R
import com.jaltevio.auth.ui.base.AuthContainerFragment
import com.jaltevio.auth.ui.registeremail.form.FormFragment
import com.jaltevio.domain.model.auth.AuthException
import com.jaltevio.domain.model.auth.SsoEventOrigin
import com.jaltevio.sharedui.OnBackPressedDelegate
import errors.AuthErrorDisplay as AuthErrorHandler
import com.alsazo.account.RegisterField
import forms.FormValue
import l9.SsoLoadingIndicator as SsoLoadingTracker
import validation.ErrorValidator

/**
 * This Fragment renders the fields of the email registration form.
 */
internal class RegisterEmailFragment :
    BaseFragment(R.layout.fragment_register_email),
    ViewRenderer<RegisterEmailContract.Model>,
    ViewEvents<RegisterEmailEvent> {

    /**
     * Set by SetPage effects so it can be written in onSaveInstanceState and sent back to the
     * store as PageRestored.
     */
    private var page: Int = 0
    private val backPressedDelegate = OnBackPressedDelegate()

    private val viewModel: RegisterEmailViewModel by viewModels()
    /**
     * Every event this fragment dispatches passes through this subject to the observers subscribed
     * via events.
     */
    private val eventSubject: Subject<RegisterEmailEvent> = PublishSubject()
    private val args by navArgs<RegisterEmailFragmentArgs>()

    /**
     * The internal fragment that displays all fields.
     */
    private val formFragment: FormFragment
        get() = (childFragmentManager
            .findFragmentById(R.id.fcvRegisterEmailFragment) as FormFragment)

    private fun sendFields(
        fields: List<RegisterField>,
        origin: SsoEventOrigin
    ) {
        formFragment.showFields(fields, origin)
    }

    private fun fillFormValues(values: Map<String, FormValue>) {
        formFragment.fillValues(values)
    }

    /**
     * Runs on every Fields model, so the form is redrawn and refilled each time the store emits
     * one.
     */
    private fun renderForm(
        fields: List<RegisterField>,
        currentFormValues: Map<String, FormValue>,
        @StringRes buttonLabel: Int,
        origin: SsoEventOrigin
    ) {
        sendFields(fields, origin)
        fillFormValues(currentFormValues)
        setButtonLabel(buttonLabel)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // The entries are read once and used twice: sent to the store as FormSaved and written to
        // the bundle, so both hold the same values.
        val values = formFragment.collectValues()
        dispatch(RegisterEmailEvent.FormSaved(values = values))

        outState.putBundle(STATE_EXTRA_VALUES, values.toBundle())
        outState.putInt(STATE_EXTRA_PAGE, page)
        // Writes a flag only when the indicator is visible; a missing flag reads back as false in
        // restoreSsoLoading.
        saveSsoLoading(outState)
        super.onSaveInstanceState(outState)
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        // getBundle returns null when no values were saved, and that null is passed on inside
        // ExtraValuesRestored.
        savedInstanceState?.let {
            dispatch(RegisterEmailEvent.ExtraValuesRestored(it.getBundle(STATE_EXTRA_VALUES)))
        }
        // On a non-null bundle, getInt returns 0 when the key is missing, so PageRestored is sent
        // whenever any saved state exists, with page 0 by default.
        savedInstanceState?.getInt(STATE_EXTRA_PAGE)?.let {
            dispatch(RegisterEmailEvent.PageRestored(it))
        }
        savedInstanceState?.let { restoreSsoLoading(it) }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Uses the view's lifecycle rather than the fragment's, so the bindings end with the view.
        viewModel.bindView(this, viewLifecycleOwner.essentyLifecycle())
    }

    override fun render(model: RegisterEmailContract.Model) {
        when (model) {
            is RegisterEmailContract.Model.Fields -> {
                renderForm(
                    model.registerFields,
                    model.values,
                    model.buttonLabel,
                    args.ssoEventOrigin
                )
            }
            is RegisterEmailContract.Model.Success -> {
                // The loading indicator is hidden before the fragment leaves or shows the error.
                hideSsoLoading()
                finishWithEmail(model.email)
            }
            is RegisterEmailContract.Model.Error -> {
                hideSsoLoading()
                showError(model.authException)
            }
            // An Initial model starts a submit straight away, using the origin from the navigation
            // arguments.
            RegisterEmailContract.Model.Initial -> {
                dispatch(RegisterEmailEvent.Submit(args.ssoEventOrigin))
            }
        }
    }

    override fun events(observer: Observer<in RegisterEmailEvent>): Disposable =
        eventSubject.subscribe(observer)

    fun dispatch(event: RegisterEmailEvent) {
        eventSubject.onNext(event)
    }

    fun onFormSubmitted(values: List<FormValue>) {
        dispatch(RegisterEmailEvent.Submitted(values))
    }

    private fun showError(ex: AuthException) {
        // The error is shown on the root view of the AuthContainerFragment two levels up. The cast
        // throws if that fragment is absent or of another type.
        val parentView = (parentFragment?.parentFragment as AuthContainerFragment)
            .requireView()
            .rootView
        AuthErrorHandler.show(ex, parentView, requireActivity())
    }

    /**
     * SetPage only records the page. ShowErrors also hides the loading indicator before handing
     * the errors to the form.
     */
    fun handleSideEffect(effect: RegisterEmailContract.SideEffect) {
        when (effect) {
            is RegisterEmailContract.SideEffect.SetPage -> {
                page = effect.page
            }
            is RegisterEmailContract.SideEffect.ShowErrors -> {
                showErrors(effect.errorValidator)
            }
            RegisterEmailContract.SideEffect.ShowSsoLoading -> {
                showSsoLoading()
            }
            RegisterEmailContract.SideEffect.Close -> {
                findNavController().popBackStack()
            }
        }
    }

    private fun showErrors(
        errorValidator: Map<String, ErrorValidator>
    ) {
        hideSsoLoading()
        formFragment.showErrors(errorValidator)
    }

    private fun setButtonLabel(@StringRes label: Int) {
        formFragment.setButtonLabel(label)
    }

    /**
     * The caller listening on REQUEST_KEY gets the email under RESULT_EMAIL_KEY and
     * Activity.RESULT_OK under RESULT_CODE_KEY.
     */
    private fun finishWithEmail(email: String) {
        setFragmentResult(
            REQUEST_KEY,
            bundleOf(
                RESULT_EMAIL_KEY to email,
                RESULT_CODE_KEY to Activity.RESULT_OK
            )
        )
        findNavController().popBackStack()
    }

    override fun onDestroyView() {
        // The indicator is shown against the activity rather than this view, so it is hidden here
        // when the view goes away.
        if (SsoLoadingTracker.isShowing()) {
            SsoLoadingTracker.hide()
        }
        super.onDestroyView()
    }

    private fun restoreSsoLoading(savedInstanceState: Bundle) {
        if (
            savedInstanceState.getBoolean(STATE_SSO_LOADING_VIEW, false)
        ) {
            showSsoLoading()
        }
    }

    /**
     * The indicator is hidden while state is saved. The stored flag lets restoreSsoLoading show it
     * again on the recreated view.
     */
    private fun saveSsoLoading(outState: Bundle) {
        if (SsoLoadingTracker.isShowing()) {
            SsoLoadingTracker.hide()
            outState.putBoolean(STATE_SSO_LOADING_VIEW, true)
        }
    }

    private fun hideSsoLoading() {
        SsoLoadingTracker.hide()
    }

    private fun showSsoLoading() {
        SsoLoadingTracker.show(
            requireActivity(),
            R.string.trinity_mirror_register
        )
    }

    /**
     * Each value is stored as a string under its key. When a key repeats, the last entry wins
     * because valuesByKey overwrites earlier ones: a="1" followed by a="2" saves a="2".
     */
    private fun List<FormValue>.toBundle(): Bundle {
        val b = Bundle()
        valuesByKey(this).forEach {
            b.putString(it.value.key, it.value.value)
        }
        return b
    }

    private fun valuesByKey(values: List<FormValue>): Map<String, FormValue> {
        val map = HashMap<String, FormValue>()
        values.forEach { map[it.key] = it }
        return map
    }

    companion object {
        private const val STATE_EXTRA_PAGE = "com.alsaZoRegister.extraPage"
        private const val STATE_EXTRA_VALUES = "com.alsaZoRegister.extraValues"
        private const val STATE_SSO_LOADING_VIEW = "SsoLoadingView"
        private const val REQUEST_KEY = "register_email_request"

        /**
         * These public keys let callers read the result bundle built in finishWithEmail.
         */
        const val RESULT_CODE_KEY = "request_result"
        const val RESULT_EMAIL_KEY = "email"
    }
}
