/*
 * Shows the forgot-password error screen and routes its buttons either one step back or out of the
 * whole authentication flow. The retry and back-arrow buttons pop the back stack of the nearest
 * NavController. The contact support button reaches two fragment levels up and dismisses the
 * AuthContainerFragment that hosts the flow.
 */
package com.jaltevio.auth.ui.forgotpassword

import android.os.Bundle
import android.view.View
import androidx.core.view.isVisible
import androidx.navigation.fragment.findNavController
import com.jaltevio.auth.ui.base.AuthContainerFragment
import com.jaltevio.sharedui.OnBackPressedDelegate
import com.jaltevio.auth.databinding.FragmentForgotPasswordErrorBinding
import extensions.viewBinding
import com.jaltevio.auth.R.layout as LayoutRes

class ForgotPasswordErrorFragment : BaseFragment(LayoutRes.fragment_forgot_password_error) {

    private val backPressedDelegate = OnBackPressedDelegate()
    private val binding by viewBinding(FragmentForgotPasswordErrorBinding::bind)

    private fun navigateBack() {
        findNavController().popBackStack()
    }

    private fun onContactClick(view: View) {
        findNavController().popBackStack()
    }

    private fun onRetryClick(view: View) {
        // Close the whole authentication container
        val containerFragment = parentFragment?.parentFragment as AuthContainerFragment
        containerFragment.dismiss()
    }

    private fun onBackArrowClick(view: View) {
        navigateBack()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The retry button returns to the previous screen
        binding.error.retryButton.setOnClickListener(::onContactClick)

        // The contact support button is shown and closes the authentication container
        binding.error.contactSupportButton.isVisible = true
        binding.error.contactSupportButton.setOnClickListener(::onRetryClick)

        // The back arrow returns to the previous screen
        binding.backArrowButton.setOnClickListener(::onBackArrowClick)
    }
}
