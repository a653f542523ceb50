/*
 * Shows an error message with one button, taking the title, message and button text from
 * AccountCreatedFragmentArgs navigation arguments. The button hands navigation back to the
 * EmailVerificationFragment two levels up.
 */
package com.jaltevio.auth.ui.accountverification

import android.os.Bundle
import android.view.View
import androidx.navigation.fragment.navArgs
import com.jaltevio.auth.R
import com.jaltevio.auth.databinding.FragmentEmailVerificationWithSingleButtonBinding
import extensions.viewBinding
import com.jaltevio.auth.ui.registeremail.form.BaseFragment as BaseErrorFragment

class EmailVerificationErrorWithSingleButtonFragment :
    BaseErrorFragment(R.layout.fragment_email_verification_with_single_button) {
    private val args: AccountCreatedFragmentArgs by navArgs()

    private val binding by viewBinding(FragmentEmailVerificationWithSingleButtonBinding::bind)

    private fun navigateBack(view: View) {
        // The cast throws unless the grandparent fragment is an EmailVerificationFragment, so this
        // screen only works when nested inside that flow.
        val parentView = parentFragment?.parentFragment as EmailVerificationFragment
        parentView.navigateBack()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        with(binding) {
            title.text = args.title
            subTitle.text = args.message
            button.text = args.buttonText
            button.setOnClickListener { navigateBack(it) }
        }
    }
}
