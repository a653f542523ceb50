/*
 * Binds the forgot-password error screen. The root stays a plain View, and the view found under
 * error is wrapped so that its retry and support buttons are found inside it. The back arrow is an
 * ImageView found from the root.
 */
package com.jaltevio.auth.databinding

import android.view.View
import android.widget.Button
import android.widget.ImageView
import androidx.viewbinding.ViewBinding
import com.jaltevio.auth.R

/** View binding of fragment_forgot_password_error.xml, as the Android plugin would generate it. */
class FragmentForgotPasswordErrorBinding private constructor(
    private val rootView: View,
    val error: ErrorBinding,
    val backArrowButton: ImageView,
) : ViewBinding {
    override fun getRoot(): View = rootView

    /** The error's buttons. */
    class ErrorBinding(private val rootView: View) : ViewBinding {
        /**
         * Found when ErrorBinding is built, so both button ids must sit inside the error part.
         */
        val retryButton: Button = rootView.findViewById(R.id.retryButton)
        val contactSupportButton: Button = rootView.findViewById(R.id.contactSupportButton)
        override fun getRoot(): View = rootView
    }

    companion object {
        @JvmStatic
        fun bind(view: View): FragmentForgotPasswordErrorBinding =
            FragmentForgotPasswordErrorBinding(view, ErrorBinding(view.findViewById(R.id.error)), view.findViewById(R.id.backArrowButton))
    }
}
