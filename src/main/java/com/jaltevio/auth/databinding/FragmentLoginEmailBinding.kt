/*
 * Binds the email login screen. bind casts the root to LinearLayout, builds the toolbar part from
 * the view found under toolbar, and finds the redirect text, both input layouts and both buttons
 * by id.
 */
package com.jaltevio.auth.databinding

import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.google.android.material.textfield.TextInputLayout
import com.jaltevio.auth.R

/** View binding of fragment_login_email.xml, as the Android plugin would generate it. */
class FragmentLoginEmailBinding private constructor(
    private val rootView: LinearLayout,
    val toolbar: LayoutAuthToolbarBinding,
    val redirect: TextView,
    val emailInput: TextInputLayout,
    val passwordInput: TextInputLayout,
    val loginButton: Button,
    val forgotButton: Button,
) : ViewBinding {
    override fun getRoot(): LinearLayout = rootView

    companion object {
        /**
         * The input fields are TextInputLayout containers; the typed text lives in the edit field
         * each one holds, not in these handles.
         */
        @JvmStatic
        fun bind(view: View): FragmentLoginEmailBinding = FragmentLoginEmailBinding(
            view as LinearLayout,
            LayoutAuthToolbarBinding.bind(view.findViewById(R.id.toolbar)),
            view.findViewById(R.id.redirect),
            view.findViewById(R.id.emailInput),
            view.findViewById(R.id.passwordInput),
            view.findViewById(R.id.loginButton),
            view.findViewById(R.id.forgotButton),
        )
    }
}
