/*
 * Binds the forgot-password form. bind casts the root to LinearLayout, passes the view found under
 * registrationToolbar to the shared toolbar binding, and finds the email input layout and the
 * submit button.
 */
package com.jaltevio.auth.databinding

import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import androidx.viewbinding.ViewBinding
import com.google.android.material.textfield.TextInputLayout
import com.jaltevio.auth.R

/** View binding of fragment_forgot_password.xml, as the Android plugin would generate it. */
class FragmentForgotPasswordBinding private constructor(
    private val rootView: LinearLayout,
    val registrationToolbar: LayoutAuthToolbarBinding,
    val emailInputLayout: TextInputLayout,
    val submitButton: Button,
) : ViewBinding {
    override fun getRoot(): LinearLayout = rootView

    companion object {
        /**
         * The toolbar is looked up under registrationToolbar, not toolbar as on other screens, so
         * this layout must keep that id.
         */
        @JvmStatic
        fun bind(view: View): FragmentForgotPasswordBinding = FragmentForgotPasswordBinding(
            view as LinearLayout,
            LayoutAuthToolbarBinding.bind(view.findViewById(R.id.registrationToolbar)),
            view.findViewById(R.id.emailInputLayout),
            view.findViewById(R.id.submitButton),
        )
    }
}
