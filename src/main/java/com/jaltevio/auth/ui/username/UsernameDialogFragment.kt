/*
 * Shows a dialog where the user enters a screen name and saves it. The Save button passes the
 * typed text to the view model. The fragment collects the view model's state and maps each state
 * to the screen: Idle shows the entry group, Loading clears old errors and shows a progress
 * indicator, Success swaps to the done group, and Failure shows an error. The typed text is saved
 * in a Bundle and put back when the fragment is recreated.
 */
package com.jaltevio.auth.ui.username

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.constraintlayout.widget.Group
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import com.jaltevio.auth.R
import errors.AuthErrorType
import com.google.android.material.textfield.TextInputLayout
import com.jaltevio.auth.ui.username.UsernameViewModel.UiState as State
import com.jaltevio.domain.model.auth.AuthException
import kotlinx.coroutines.launch
import logging.Logger
import l9.SsoLoadingIndicator as ProgressHelper

internal class UsernameDialogFragment : BaseUsernameDialogFragment() {

    private val viewModel: UsernameViewModel by viewModels()

    /**
     * Each view lookup runs once, on first access, and the result is then kept. Accessing it while
     * the fragment has no view throws a NullPointerException because of the `!!`.
     */
    private val inputLayout: TextInputLayout by lazy {
        view?.findViewById<TextInputLayout>(R.id.tilScreenName)!!
    }

    private val saveButton: Button by lazy {
        view?.findViewById<Button>(R.id.btnSave)!!
    }

    private val doneButton: Button by lazy {
        view?.findViewById<Button>(R.id.btnDone)!!
    }

    private val registerGroup: Group by lazy {
        view?.findViewById<Group>(R.id.groupRegister)!!
    }

    private val doneGroup: Group by lazy {
        view?.findViewById<Group>(R.id.groupDone)!!
    }

    private val errorView: TextView by lazy {
        view?.findViewById<TextView>(R.id.tvError)!!
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        dialog?.let {
            // The window feature has to be requested here, before the layout is inflated, because
            // Android rejects feature requests once content is set.
            it.window?.requestFeature(Window.FEATURE_NO_TITLE)
            isCancelable = true
        }
        return inflater.inflate(R.layout.dialog_username, container, false)
    }

    override fun onStart() {
        super.onStart()
        // This runs after super.onStart, which shows the dialog, so the window size set here is
        // not overridden.
        applyDialogSize()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        saveButton.setOnClickListener {
            viewModel.update(inputLayout.editText?.text.toString())
        }

        doneButton.setOnClickListener {
            this.dismiss()
        }

        // Collection uses the view lifecycle, so it is cancelled when the view is destroyed and
        // cannot render into a dead view.
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.state.collect { render(it) }
        }
    }

    // Puts back the text saved in onSaveInstanceState.
    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        // This runs after the EditText restores its own state, so the Bundle value wins. On first
        // creation there is no Bundle, so the text is set to null, which leaves the field empty.
        inputLayout.editText?.setText(
            savedInstanceState?.getString(KEY_EDITTEXT_CONTENT, "")
        )
    }

    override fun onSaveInstanceState(outState: Bundle) {
        val contents: String? = inputLayout.editText?.text.toString()
        outState.putString(KEY_EDITTEXT_CONTENT, contents)
        super.onSaveInstanceState(outState)
    }

    private fun render(state: State) {
        Logger.log(state.toString())
        when (state) {
            is State.Idle -> showIdle()
            is State.Loading -> showLoading(state.loadingMessage)
            is State.Outcome.Success -> showSuccess()
            is State.Outcome.Failure -> showFailure(state.authException)
        }
    }

    private fun applyDialogSize() {
        dialog?.window?.let { window ->
            window.setGravity(Gravity.CENTER)
            // A dimension of 0 means no fixed width, so the dialog fills the screen width instead.
            // A 320dp dimension at density 2 gives 640 px.
            val width = resources.getDimensionPixelSize(R.dimen.sso_username_dialog_min_width)
                .let { if (it != 0) it else ViewGroup.LayoutParams.MATCH_PARENT }
            window.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
    }

    private fun showFailure(authException: AuthException) {
        ProgressHelper.hide()
        // An invalid nickname is shown inline under the field, and the keyboard stays open so the
        // user can correct it. Other errors close the keyboard so the separate error text is
        // visible. Neither error is cleared here; showLoading clears both before the next attempt.
        if (authException.exceptionType == AuthErrorType.ERROR_INVALID_NICKNAME) {
            inputLayout.error = authException.firstLabel
        } else {
            hideKeyboard()
            errorView.text = authException.firstLabel
        }
    }

    private fun hideKeyboard() {
        // If the dialog has no window token, the method returns without doing anything.
        val view = dialog?.window?.decorView?.windowToken ?: return
        val inputMethodManager = requireActivity()
            .getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputMethodManager.hideSoftInputFromWindow(view, 0)
    }

    private fun showIdle() {
        ProgressHelper.hide()
        doneGroup.visibility = View.GONE
        registerGroup.visibility = View.VISIBLE
    }

    private fun showLoading(@StringRes message: Int) {
        inputLayout.error = null
        errorView.text = null
        ProgressHelper.show(requireActivity(), message)
    }

    private fun showSuccess() {
        ProgressHelper.hide()
        doneGroup.visibility = View.VISIBLE
        registerGroup.visibility = View.GONE
    }

    companion object {
        private const val KEY_EDITTEXT_CONTENT = "edittext_content"
    }
}
