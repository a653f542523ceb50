/*
 * Shows a privacy dialog pinned to the bottom of the screen, with two buttons and a footer of
 * tappable policy links. Factory.show creates the fragment, stores both listeners and then shows
 * it under a fixed tag. The listeners are lateinit fields read by the click handlers, so they must
 * be set before any button is tapped. Each tap calls the stored listener and then dismisses the
 * dialog. The layout is inflated in onCreateView, while window gravity, size, background and
 * animation are applied in onStart, once the dialog window exists.
 */
package com.solrodor.news.privacy

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentManager

import com.walesonline.R

class PrivacyDialogFragment : androidx.fragment.app.DialogFragment() {

    /**
     * Called by the manage button; the accept button calls rightButtonClickListener.
     */
    private lateinit var leftButtonClickListener: ButtonClickListener
    private lateinit var rightButtonClickListener: ButtonClickListener

    /**
     * The listener runs while the dialog is still showing, and only then does the dialog close.
     */
    private fun notifyLeftButtonClicked() {
        leftButtonClickListener.onClick()
        dismiss()
    }

    private fun notifyRightButtonClicked() {
        rightButtonClickListener.onClick()
        dismiss()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Window features must be requested before any content is added to the window, so the
        // title is dropped here, ahead of inflation.
        dialog?.window?.requestFeature(Window.FEATURE_NO_TITLE)
        return inflateDialogView(inflater, container)
    }

    override fun onStart() {
        super.onStart()
        configureWindow()
        dialog?.window?.setWindowAnimations(R.style.PrivacyWindowAnimation)
    }

    private fun configureWindow() {
        dialog?.window?.let { window ->
            window.setGravity(Gravity.BOTTOM)
            val width = resources.getDimensionPixelSize(R.dimen.privacy_dialog_min_width)
            val height = ViewGroup.LayoutParams.WRAP_CONTENT
            // If the resolved width is 0, the window falls back to MATCH_PARENT; otherwise it uses
            // that exact pixel width. The height always wraps the content.
            window.setLayout(if (width == 0) ViewGroup.LayoutParams.MATCH_PARENT else width, height)
            // The transparent window background lets the inflated layout's own background show
            // through.
            window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
    }

    private fun setLeftClickListener(leftButtonClickListener: ButtonClickListener): PrivacyDialogFragment {
        this.leftButtonClickListener = leftButtonClickListener
        return this
    }

    private fun setRightClickListener(rightButtonClickListener: ButtonClickListener): PrivacyDialogFragment {
        this.rightButtonClickListener = rightButtonClickListener
        return this
    }


    private fun inflateDialogView(inflater: LayoutInflater, container: ViewGroup?): View {
        val view = inflater.inflate(R.layout.privacy_alert_layout, container, false).apply {
            val textView = findViewById<TextView>(R.id.privacy_dialog_footer)
            // Footer links are coloured with the primary text colour, resolved from the fragment's
            // context.
            PrivacyTextFormatter.setFooterText(textView, ContextCompat.getColor(this@PrivacyDialogFragment.context!!, R.color.primary_text_color))
            bindButtons(this)
        }
        return view
    }

    private fun bindButtons(view: View) {
        // The accept button maps to the right listener and the manage button to the left one.
        view.findViewById<View>(R.id.privacy_accept_button).setOnClickListener { notifyRightButtonClicked() }
        view.findViewById<View>(R.id.privacy_manage_button).setOnClickListener { notifyLeftButtonClicked() }
    }

    /**
     * The first argument becomes the right (accept) listener and the second the left (manage)
     * listener, replacing any listeners passed to show.
     */
    fun setButtonListeners(onOpenPlayStoreClicked: ButtonClickListener, onAskLaterClicked: ButtonClickListener) {
        setRightClickListener(onOpenPlayStoreClicked)
        setLeftClickListener(onAskLaterClicked)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object Factory {
        @JvmStatic
        fun show(fragmentManager: FragmentManager, rightButtonClickListener: ButtonClickListener, leftButtonClickListener: ButtonClickListener) = PrivacyDialogFragment().apply {
            setRightClickListener(rightButtonClickListener)
            setLeftClickListener(leftButtonClickListener)
            // Back presses and taps outside cannot close the dialog, so only the two buttons
            // dismiss it.
            isCancelable = false
            show(fragmentManager, "PrivacySetupDialogFragment")
        }
    }

    /**
     * Button callback, run just before the dialog dismisses itself.
     */
    interface ButtonClickListener {
        fun onClick()
    }
}
