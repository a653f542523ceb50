/*
 * Shows a notice dialog whose text comes from navigation arguments and whose close button
 * dismisses it. onCreateView removes the title bar, inflates the layout and binds the description
 * and close button; onStart then anchors the window to the bottom, sizes it and sets its
 * animations. The show override catches any exception from showing and only logs it.
 */
package com.jaltevio.auth.ui.registeremail

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.navigation.fragment.navArgs
import com.jaltevio.auth.R
import logging.Logger

class ValidationDialogFragment : DialogFragment() {

    /**
     * Read lazily from the fragment arguments on first use, which happens in bindDescription
     * during onCreateView.
     */
    private val args: ValidationDialogFragmentArgs by navArgs()

    private fun bindCloseButton(view: View) {
        view.findViewById<View>(R.id.btnClose).setOnClickListener { onCloseClicked() }
    }

    private fun onCloseClicked() {
        dismiss()
    }

    @Suppress("SetTextI18n")
    private fun bindDescription(view: View) {
        view.findViewById<AppCompatTextView>(R.id.tvDescription).text = args.description
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.apply {
            setGravity(Gravity.BOTTOM)
            setLayout(
                resources.getDimensionPixelSize(R.dimen.sso_notice_centre_min_width).let {
                    // A zero dimension means the dialog spans the full width
                    if (it == 0) ViewGroup.LayoutParams.MATCH_PARENT else it
                },
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        }
        dialog?.window?.setWindowAnimations(R.style.DialogWindowAnimations)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Window features must be requested before the dialog's content is set, which happens
        // after onCreateView returns.
        dialog?.window?.requestFeature(Window.FEATURE_NO_TITLE)
        return inflater.inflate(R.layout.dialog_notice_centre, container, false)
            .also {
                bindDescription(it)
                bindCloseButton(it)
            }
    }

    override fun show(manager: FragmentManager, tag: String?) {
        // On failure the dialog is simply not shown and nothing is rethrown.
        try {
            super.show(manager, tag)
        } catch (exception: Exception) {
            Logger.d("Ignore... better loose the dialog then crash the app [$exception]")
        }
    }
}
