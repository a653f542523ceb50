/*
 * Shows the closing confirmation screen of the forgot-password flow and gives it two exits.
 * Tapping the header posts an empty fragment result under "forgot_password_request" and pops this
 * destination off the navigation back stack. The dismiss button instead closes the auth container
 * found two fragment levels up.
 */
package com.jaltevio.auth.ui.forgotpassword

import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import androidx.navigation.fragment.findNavController
import com.jaltevio.auth.R
import com.jaltevio.auth.databinding.FragmentForgotPasswordSuccessBinding
import com.jaltevio.auth.ui.base.AuthContainerFragment
import com.jaltevio.sharedui.OnBackPressedDelegate
import extensions.viewBinding

internal class ForgotPasswordSuccessFragment : BaseFragment(R.layout.fragment_forgot_password_success) {

    private val backPressedDelegate = OnBackPressedDelegate()

    private val binding by viewBinding(FragmentForgotPasswordSuccessBinding::bind)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The header acts as the way back to the previous screen, which can pick up the posted
        // result.
        binding.headerFragment.setOnClickListener { dismissWithResult() }

        val viewBinding = binding.dismissButtonContainer

        // The shared button container serves other screens too. Here the next button is hidden and
        // the dismiss button is shown.
        viewBinding.buttonNext.visibility = View.GONE
        with(viewBinding.buttonDismiss) {
            visibility = View.VISIBLE
            setOnClickListener {
                // Closes the whole auth container hosting this flow
                (parentFragment?.parentFragment as AuthContainerFragment).dismiss()
            }
        }
    }

    private fun dismissWithResult() {
        // The bundle is empty, so the result key alone signals that the flow finished. The result
        // is set before popping so that it is pending when the previous destination resumes.
        setFragmentResult("forgot_password_request", bundleOf())
        findNavController().popBackStack()
    }
}
