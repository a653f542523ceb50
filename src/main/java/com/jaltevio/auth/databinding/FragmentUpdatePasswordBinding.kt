/*
 * Binds the update-password screen as four parts (buttons, form, success and error), each found by
 * id under the root and wrapped by its own class. Unlike most bindings here, these part classes
 * have public constructors and find their children eagerly during construction. They search only
 * their own subtree, so ids can repeat between parts. The screen's bind passes findViewById
 * results straight to constructors that take a LinearLayout, so a part of any other type throws
 * ClassCastException.
 */
package com.jaltevio.auth.databinding

import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.google.android.material.textfield.TextInputLayout
import com.jaltevio.auth.R

/** View binding of fragment_update_password.xml, as the Android plugin would generate it. */
class FragmentUpdatePasswordBinding private constructor(
    private val rootView: LinearLayout,
    val buttons: LayoutUpdatePasswordButtonsBinding,
    val form: LayoutUpdatePasswordFormBinding,
    val success: LayoutUpdatePasswordSuccessBinding,
    val error: LayoutUpdatePasswordErrorBinding,
) : ViewBinding {
    override fun getRoot(): LinearLayout = rootView

    companion object {
        /**
         * Parts are built in the order buttons, form, success, error, and each constructor runs
         * its lookups at once, so every lookup happens during bind.
         */
        @JvmStatic
        fun bind(view: View): FragmentUpdatePasswordBinding = FragmentUpdatePasswordBinding(
            view as LinearLayout,
            LayoutUpdatePasswordButtonsBinding(view.findViewById(R.id.buttons)),
            LayoutUpdatePasswordFormBinding(view.findViewById(R.id.form)),
            LayoutUpdatePasswordSuccessBinding(view.findViewById(R.id.success)),
            LayoutUpdatePasswordErrorBinding(view.findViewById(R.id.error)),
        )
    }
}

/** View binding of layout_update_password_buttons.xml. */
class LayoutUpdatePasswordButtonsBinding(private val rootView: LinearLayout) : ViewBinding {
    /**
     * Searched only inside the buttons part, so this closeButton is separate from any view with
     * the same id elsewhere.
     */
    val backButton: Button = rootView.findViewById(R.id.backButton)
    val closeButton: Button = rootView.findViewById(R.id.closeButton)
    override fun getRoot(): LinearLayout = rootView
}

/** View binding of layout_update_password_form.xml. */
class LayoutUpdatePasswordFormBinding(private val rootView: LinearLayout) : ViewBinding {
    /**
     * The same object that getRoot returns, exposed under a second name.
     */
    val formLayout: LinearLayout = rootView
    val tilPassword: TextInputLayout = rootView.findViewById(R.id.tilPassword)
    val tilConfirmPassword: TextInputLayout = rootView.findViewById(R.id.tilConfirmPassword)
    /**
     * The four validation texts are separate fields found by numbered ids; this binding does not
     * say which rule each one shows.
     */
    val tvPwdValidation1: TextView = rootView.findViewById(R.id.tvPwdValidation1)
    val tvPwdValidation2: TextView = rootView.findViewById(R.id.tvPwdValidation2)
    val tvPwdValidation3: TextView = rootView.findViewById(R.id.tvPwdValidation3)
    val tvPwdValidation4: TextView = rootView.findViewById(R.id.tvPwdValidation4)
    val resetButton: Button = rootView.findViewById(R.id.resetButton)
    override fun getRoot(): LinearLayout = rootView
}

/** View binding of layout_update_password_success.xml. */
class LayoutUpdatePasswordSuccessBinding(private val rootView: LinearLayout) : ViewBinding {
    /**
     * Aliases the part's root, like formLayout.
     */
    val successLayout: LinearLayout = rootView
    val doneButton: Button = rootView.findViewById(R.id.doneButton)
    override fun getRoot(): LinearLayout = rootView
}

/** View binding of layout_update_password_error.xml. */
class LayoutUpdatePasswordErrorBinding(private val rootView: LinearLayout) : ViewBinding {
    /**
     * Aliases the part's root, like formLayout.
     */
    val errorLayout: LinearLayout = rootView
    val errorBackButton: Button = rootView.findViewById(R.id.errorBackButton)
    override fun getRoot(): LinearLayout = rootView
}
