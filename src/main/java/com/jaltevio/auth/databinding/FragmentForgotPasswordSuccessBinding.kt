/*
 * Binds the forgot-password success screen, whose button row uses the shared layout_auth_buttons
 * binding. The screen's bind finds dismissButtonContainer and hands it to
 * LayoutAuthButtonsBinding.bind. That bind casts it to LinearLayout and finds the next and dismiss
 * buttons inside it.
 */
package com.jaltevio.auth.databinding

import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.jaltevio.auth.R

/** View binding of fragment_forgot_password_success.xml, as the Android plugin would generate it. */
class FragmentForgotPasswordSuccessBinding private constructor(
    private val rootView: LinearLayout,
    val headerFragment: TextView,
    val dismissButtonContainer: LayoutAuthButtonsBinding,
) : ViewBinding {
    override fun getRoot(): LinearLayout = rootView

    companion object {
        /**
         * Both this root and the nested button row must be LinearLayouts, or a ClassCastException
         * is thrown.
         */
        @JvmStatic
        fun bind(view: View): FragmentForgotPasswordSuccessBinding = FragmentForgotPasswordSuccessBinding(
            view as LinearLayout,
            view.findViewById(R.id.headerFragment),
            LayoutAuthButtonsBinding.bind(view.findViewById(R.id.dismissButtonContainer)),
        )
    }
}

/** View binding of layout_auth_buttons.xml, as the Android plugin would generate it. */
class LayoutAuthButtonsBinding private constructor(
    private val rootView: LinearLayout,
    val buttonNext: Button,
    val buttonDismiss: Button,
) : ViewBinding {
    override fun getRoot(): LinearLayout = rootView

    companion object {
        /**
         * Can be called on any inflated layout_auth_buttons view, not only from inside this
         * screen.
         */
        @JvmStatic
        fun bind(view: View): LayoutAuthButtonsBinding =
            LayoutAuthButtonsBinding(view as LinearLayout, view.findViewById(R.id.buttonNext), view.findViewById(R.id.buttonDismiss))
    }
}
