/*
 * Shows a notification dialog pinned to the bottom of the screen, and both of its buttons simply
 * dismiss it. The window size and animation style are set in onStart, because the dialog's window
 * exists by then. The click listeners are attached in onViewCreated through the view binding.
 */
package com.jaltevio.auth.ui.deleteaccount

import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.jaltevio.auth.databinding.DialogDeletedAccountNotificationBinding
import extensions.viewBinding
import com.jaltevio.auth.R.dimen as DimenRes
import com.jaltevio.auth.R.layout as LayoutRes
import com.jaltevio.auth.R.style as StyleRes

class DeletedAccountNotificationDialog : DialogFragment(LayoutRes.dialog_deleted_account_notification) {

    private val binding by viewBinding(DialogDeletedAccountNotificationBinding::bind)

    private fun setupWindowLayout() {
        dialog?.window?.let { window ->
            window.setGravity(Gravity.BOTTOM)
            // A zero dimension falls back to MATCH_PARENT, so the dialog spans the full width. Any
            // other value, for example 320 px, is used as the width, and the height always wraps
            // the content.
            val dialogWidth = resources.getDimensionPixelSize(DimenRes.login_dialog_min_width).let {
                if (it == 0) ViewGroup.LayoutParams.MATCH_PARENT else it
            }
            window.setLayout(dialogWidth, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
    }

    private fun bindClickListeners() {
        binding.actionButton.setOnClickListener(::onPrimaryButtonClick)
        binding.cancelButton.setOnClickListener(::onSecondaryButtonClick)
    }

    private fun onPrimaryButtonClick(view: View) {
        dismiss()
    }

    private fun onSecondaryButtonClick(view: View) {
        dismiss()
    }

    override fun onStart() {
        super.onStart()
        setupWindowLayout()
        dialog?.window?.setWindowAnimations(StyleRes.DialogWindowAnimations)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindClickListeners()
    }
}
