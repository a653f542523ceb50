/*
 * Runs a password-reset form inside a bottom sheet that opens fully expanded and at full height.
 * The reset button gathers both password fields, the navigation token and two localized error
 * texts into a ResetPasswordClicked event. dispatchEvent pushes that event into eventSubject, and
 * events hands observers to it. The view model is bound with the view's lifecycle, and its states come
 * back through render, which switches between the form, success and error layouts or shows the loading
 * dialog. Leaving through the done button or the first back handler posts an empty result under
 * "update_password_request" and pops the back stack.
 */
package com.jaltevio.auth.ui.updatepassword

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.arkivanov.mvikotlin.core.rx.Disposable
import com.arkivanov.mvikotlin.core.rx.Observer
import com.arkivanov.mvikotlin.core.view.ViewEvents
import com.arkivanov.mvikotlin.core.view.ViewRenderer
import com.jaltevio.auth.R.layout as LayoutIds
import com.jaltevio.auth.R.string as StringIds
import com.jaltevio.auth.R.style as Styles
import errors.AuthErrorType
import com.arkivanov.essenty.lifecycle.essentyLifecycle
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.textfield.TextInputLayout
import com.jaltevio.auth.databinding.FragmentUpdatePasswordBinding
import com.jaltevio.domain.model.auth.AuthException
import com.jaltevio.sharedui.OnBackPressedDelegate
import loadingdialog.LoadingDialog
import passwordvalidation.PasswordValidator
import extensions.viewBinding
import subjects.PublishSubject

/**
 * Renders UpdatePasswordStore.State models and emits UpdatePasswordEvent values.
 */
class UpdatePasswordFragment :
    BaseUpdatePasswordFragment(),
    ViewRenderer<UpdatePasswordStore.State>,
    ViewEvents<UpdatePasswordFragment.UpdatePasswordEvent> {

    private val onBackPressedDelegate = OnBackPressedDelegate()
    private val binding by viewBinding(FragmentUpdatePasswordBinding::bind)

    private val viewModel: UpdatePasswordViewModel by viewModels()

    /**
     * Each event from dispatchEvent enters here through onNext, and events passes observers to it.
     */
    private val eventSubject = PublishSubject<UpdatePasswordEvent>()

    /**
     * The token is read only when the reset button is clicked, not when the fragment is created.
     */
    private val navArgs: UpdatePasswordFragmentArgs by navArgs()

    private fun navigateUp() {
        findNavController().navigateUp()
    }

    /**
     * The bundle is empty, so receivers react only to the key. That key is the same one this
     * fragment listens for in onCreate, and that listener does the single navigateUp.
     */
    private fun navigateBackWithResult() {
        setFragmentResult(
            requestKey = "update_password_request",
            result = bundleOf()
        )
    }

    /**
     * The callback is tied to the given lifecycle through OnBackPressedDelegate. onViewCreated
     * calls this twice, with different callbacks.
     */
    fun registerBackHandler(
        fragmentActivity: FragmentActivity?,
        lifecycle: Lifecycle,
        onBackPressed: () -> Unit
    ) {
        onBackPressedDelegate.bind(fragmentActivity, lifecycle, onBackPressed)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Both the key and the bundle are ignored; any result under this request key triggers
        // navigateUp.
        setFragmentResultListener(requestKey = "update_password_request") { _, _ ->
            navigateUp()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Cloning the inflater with Base_AppTheme makes the layout inflate with that theme,
        // whatever the theme of the incoming inflater's context.
        val themedInflater = inflater.cloneInContext(
            ContextThemeWrapper(activity, Styles.Base_AppTheme)
        )
        return themedInflater.inflate(
            LayoutIds.fragment_update_password,
            container,
            false
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Back posts the result and pops. A second registration further down uses navigateUp
        // instead.
        registerBackHandler(activity, lifecycle) {
            navigateBackWithResult()
        }

        (binding.success.doneButton).setOnClickListener {
            navigateBackWithResult()
        }

        // Opens the sheet fully expanded at full height.
        dialog?.setOnShowListener { di ->
            val sheet = di as BottomSheetDialog
            // design_bottom_sheet is the Material frame that holds the sheet content, so its
            // behavior controls how the sheet opens and drags.
            sheet.findViewById<FrameLayout>(com.google.android.material.R.id.design_bottom_sheet)?.let { frame ->
                BottomSheetBehavior.from(frame).apply {
                    state = BottomSheetBehavior.STATE_EXPANDED
                    // With skipCollapsed set, dragging down hides the sheet instead of stopping at
                    // a collapsed height. A peek height of 0 leaves no collapsed strip visible.
                    skipCollapsed = true
                    peekHeight = 0
                }
                adjustBottomSheet(frame)
            }
        }

        // The binding uses the view lifecycle, so it follows the view when the fragment outlives
        // its view.
        viewModel.bindView(this, viewLifecycleOwner.essentyLifecycle())
        setupListeners()
        registerBackHandler(activity, lifecycle) {
            navigateUp()
        }
    }

    /**
     * Loading only shows the dialog. Success and Failure hide it through showSuccessState and
     * showError, and Idle leaves it as it is.
     */
    override fun render(model: UpdatePasswordStore.State) {
        when (model) {
            UpdatePasswordStore.State.Idle -> {
                binding.form.formLayout.visibility = View.VISIBLE
                binding.success.successLayout.visibility = View.GONE
                binding.error.errorLayout.visibility = View.GONE
            }
            UpdatePasswordStore.State.Loading -> {
                LoadingDialog.show(
                    requireActivity(),
                    StringIds.trinity_mirror_update_password_loading
                )
            }
            UpdatePasswordStore.State.Result.Success -> showSuccessState()
            is UpdatePasswordStore.State.Result.Failure -> {
                showError(model.exception)
            }
        }
    }

    fun handleSideEffect(sideEffect: UpdatePasswordStore.PlayerEvent) {
        when (sideEffect) {
            UpdatePasswordStore.PlayerEvent.ClearErrors -> clearErrors()
        }
    }

    /**
     * fieldsRelated and labels are parallel lists, so labels needs at least as many entries as
     * fieldsRelated. For example, fieldsRelated ["confirm_password"] with labels ["Required"] puts
     * "Required" on tilConfirmPassword. Names other than the two handled here are skipped.
     */
    private fun showFieldErrors(errors: AuthException) {
        val errorsAuth = errors.fieldsRelated

        for ((i, error) in errorsAuth.withIndex()) {
            if (error == "password") {
                binding.form.tilPassword.error = errors.labels[i]
            }
            if (error == "confirm_password") {
                binding.form.tilConfirmPassword.error = errors.labels[i]
            }
        }
    }

    /**
     * Mismatched passwords show the same message on both fields. Empty or invalid fields go to
     * per-field errors, and every other type swaps the form for the error layout.
     */
    private fun showError(exception: AuthException) {
        LoadingDialog.hide()
        when (exception.exceptionType) {
            AuthErrorType.FIELDS_MUT_BE_EQUAL -> {
                binding.form.tilPassword.error = exception.firstLabel
                binding.form.tilConfirmPassword.error = exception.firstLabel
            }
            AuthErrorType.FIELD_MUST_BE_NON_EMPTY -> showFieldErrors(exception)
            AuthErrorType.INVALID_ARGUMENT -> showFieldErrors(exception)
            else -> showErrorState()
        }
    }

    /**
     * Both errors are reset so that messages from an earlier attempt do not remain once the view
     * model asks for a clean form.
     */
    private fun clearErrors() {
        binding.form.tilPassword.error = null
        binding.form.tilConfirmPassword.error = null
    }

    private fun setupListeners() {
        // Field text is read at click time. The error texts are resolved from resources here and
        // carried in the event, so whoever handles it gets localized messages.
        binding.form.resetButton.setOnClickListener {
            dispatchEvent(
                UpdatePasswordEvent.ResetPasswordClicked(
                    token = navArgs.token,
                    password = binding.form.tilPassword.getValue().toString(),
                    confirmPassword = binding.form.tilConfirmPassword.getValue().toString(),
                    notMatchingErrorText = getString(
                        StringIds.trinity_mirror_error_not_maching_value
                    ),
                    notEmptyErrorText = getString(
                        StringIds.trinity_mirror_error_not_empty
                    )
                )
            )
        }

        (binding.buttons.backButton).setOnClickListener {
            findNavController().popBackStack()
        }

        (binding.buttons.closeButton).apply {
            visibility = View.VISIBLE
            setOnClickListener {
                dismiss()
            }
        }

        binding.form.tilPassword.editText?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            // Every keystroke revalidates the full password. The four indicator views are passed
            // along for PasswordValidator to update.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                val password = s.toString()
                PasswordValidator.validate(
                    password = password,
                    passwordValidation1 = binding.form.tvPwdValidation1,
                    passwordValidation2 = binding.form.tvPwdValidation2,
                    passwordValidation3 = binding.form.tvPwdValidation3,
                    passwordValidation4 = binding.form.tvPwdValidation4
                )
            }

            override fun afterTextChanged(s: Editable?) {}
        })
    }

    private fun adjustBottomSheet(bottomSheet: View) {
        val layoutParams = bottomSheet.layoutParams as ViewGroup.MarginLayoutParams
        layoutParams.setMargins(0, 0, 0, 0)
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
        bottomSheet.layoutParams = layoutParams
    }

    private fun showErrorState() {
        binding.form.formLayout.visibility = View.GONE
        binding.success.successLayout.visibility = View.GONE
        binding.error.errorLayout.visibility = View.VISIBLE
        // The listener is set each time the error state is shown, which replaces any earlier one.
        binding.error.errorBackButton.setOnClickListener {
            findNavController().popBackStack()
        }
    }

    private fun showSuccessState() {
        LoadingDialog.hide()
        binding.form.formLayout.visibility = View.GONE
        binding.success.successLayout.visibility = View.VISIBLE
        binding.error.errorLayout.visibility = View.GONE
    }

    /**
     * Returns the text as a String, or an empty string when the layout has no EditText.
     */
    private fun TextInputLayout.getValue(): CharSequence {
        return if (editText != null) editText!!.text.toString() else ""
    }

    fun dispatchEvent(event: UpdatePasswordEvent) {
        eventSubject.onNext(event)
    }

    /**
     * Returns whatever eventSubject's a returns for this observer.
     */
    override fun events(observer: Observer<in UpdatePasswordEvent>): Disposable {
        return eventSubject.subscribe(observer)
    }

    /**
     * Sealed with a single case, so a when over it needs no else branch. As a data class, two
     * clicks with identical values compare equal.
     */
    sealed class UpdatePasswordEvent {
        data class ResetPasswordClicked(
            val token: String,
            val password: String,
            val confirmPassword: String,
            val notMatchingErrorText: String,
            val notEmptyErrorText: String,
        ) : UpdatePasswordEvent()
    }
}
