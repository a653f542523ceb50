/*
 * Shows an email verification error whose title, description and two button labels all come from
 * navigation arguments. The primary button sends the hosting verification fragment back, and the
 * secondary asks it to resend before closing this screen.
 */
package com.jaltevio.auth.ui.accountverification

import android.os.Bundle
import android.view.View
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import extensions.viewBinding
import com.jaltevio.auth.R.layout as LayoutIds
import com.jaltevio.auth.ui.registeremail.form.BaseFragment as BaseLayoutFragment
import com.jaltevio.auth.databinding.FragmentEmailVerificationErrorWithTwoButtonsBinding

class EmailVerificationErrorWithTwoButtonsFragment :
    BaseLayoutFragment(LayoutIds.fragment_email_verification_error_with_two_buttons) {

    private val binding by viewBinding(FragmentEmailVerificationErrorWithTwoButtonsBinding::bind)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The navArgs delegate is lazy, so the arguments are read from this fragment's bundle on
        // first use below.
        val args: EmailVerificationErrorArgs by navArgs()

        binding.title.text = args.title
        binding.description.text = args.description
        binding.primaryCta.text = args.primaryCta
        binding.secondaryCta.text = args.secondaryCta

        // The hosting EmailVerificationFragment sits two fragment levels above this screen.
        binding.primaryCta.setOnClickListener {
            (parentFragment?.parentFragment as EmailVerificationFragment).navigateBack()
        }

        // Both casts need the grandparent fragment to be an EmailVerificationFragment, or the
        // click throws. The resend is requested before popping, while this screen is still
        // attached.
        binding.secondaryCta.setOnClickListener {
            (parentFragment?.parentFragment as EmailVerificationFragment).requestResend()
            findNavController().popBackStack()
        }
    }
}
