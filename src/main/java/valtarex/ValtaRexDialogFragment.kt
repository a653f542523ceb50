/*
 * Shows a bottom-anchored, non-cancelable update dialog whose text carries the current version
 * string and whose two buttons call caller-supplied listeners before dismissing. show builds the
 * fragment, injects both listeners and the arguments bundle through chained private setters, then
 * shows it; onCreateView inflates the layout and binds text and buttons, and onStart sizes and
 * styles the window.
 */
package valtarex

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

internal class ValtaRexDialogFragment : DialogFragment() {

    /**
     * Right (update) button listener; it must be assigned through show or setListeners before a
     * click, since reading an unassigned lateinit throws UninitializedPropertyAccessException.
     */
    private lateinit var rightButtonClickListener: ValtaRexDialogFragment.DialogClickListener

    private lateinit var leftButtonClickListener: ValtaRexDialogFragment.DialogClickListener


    /**
     * Each of the three private setters returns this so show can chain them on a new instance.
     */
    private fun applyArguments(arguments: Bundle): ValtaRexDialogFragment {
        this.arguments = arguments

        return this
    }

    private fun setUpdateListener(listener: ValtaRexDialogFragment.DialogClickListener): ValtaRexDialogFragment {
        rightButtonClickListener = listener

        return this
    }

    private fun setAskLaterListener(listener: ValtaRexDialogFragment.DialogClickListener): ValtaRexDialogFragment {
        leftButtonClickListener = listener

        return this
    }

    /**
     * The listener runs before dismiss; if it throws, dismiss is not reached.
     */
    private fun onAskLaterClicked() {
        leftButtonClickListener.onClick()
        dismiss()
    }

    private fun onUpdateClicked() {
        rightButtonClickListener.onClick()
        dismiss()
    }

    /**
     * The title feature must be requested before content is set on the window, which happens after
     * onCreateView returns.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        dialog?.window?.requestFeature(Window.FEATURE_NO_TITLE)

        return inflateContent(inflater, container)
    }

    /**
     * Layout is applied after super.onStart, which is where the dialog gets shown.
     */
    override fun onStart() {
        super.onStart()

        applyDialogLayout()

        val dialog = dialog
        dialog?.window?.setWindowAnimations(R.style.dialog_animation_fade)
    }

    private fun applyDialogLayout() {
        val window = dialog?.window

        if (window != null) {
            window.setGravity(Gravity.BOTTOM)
            val minWidth = resources.getDimensionPixelSize(R.dimen.notice_centre_min_width)
            // A zero min-width dimension means full width: 0 gives MATCH_PARENT, 360 gives 360
            // pixels wide; height always wraps content.
            window.setLayout(if (minWidth == 0) ViewGroup.LayoutParams.MATCH_PARENT else minWidth,
                    ViewGroup.LayoutParams.WRAP_CONTENT)
            // A transparent window background leaves only the inflated layout's own drawing
            // visible.
            window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
    }

    interface DialogClickListener {
        fun onClick()
    }

    companion object {

        private const val ARG_CURRENT_VERSION = "current_version"
        private const val ARG_MANDATORY_UPDATE = "mandatory_update"

        /**
         * isCancelable false stops back presses and outside touches from dismissing, so only the
         * two buttons close the dialog; the fragment tag is fixed.
         */
        @JvmStatic
        fun show(fragmentManager: FragmentManager,
                 rightButtonClickListener: ValtaRexDialogFragment.DialogClickListener,
                 leftButtonClickListener: ValtaRexDialogFragment.DialogClickListener,
                 currentVersion: String,
                 isMandatory: Boolean): ValtaRexDialogFragment {
            val arguments = Bundle().apply {
                putString(ARG_CURRENT_VERSION, currentVersion)
                putBoolean(ARG_MANDATORY_UPDATE, isMandatory)
            }
            return ValtaRexDialogFragment()
                    .setUpdateListener(rightButtonClickListener)
                    .setAskLaterListener(leftButtonClickListener)
                    .applyArguments(arguments)
                    .also {
                        it.isCancelable = false
                        it.show(fragmentManager, "ValtaRexDialogFragment")
                    }
        }
    }

    /**
     * Replaces both listeners on an existing instance, update first, then ask later.
     */
    fun setListeners(onOpenPlayStoreClicked: ValtaRexDialogFragment.DialogClickListener, onAskLaterClicked: ValtaRexDialogFragment.DialogClickListener) {
        setUpdateListener(onOpenPlayStoreClicked)
        setAskLaterListener(onAskLaterClicked)
    }

    private fun inflateContent(inflater: LayoutInflater, container: ViewGroup?): View {
        val layout = inflater.inflate(R.layout.notice_centre, container, false)
        // The non-null assertion throws if the fragment has no context at this point.
        val mTextWhatsNew = context?.getString(R.string.notice_centre_dialog_update_content_text)!!
        bindUpdateText(layout, mTextWhatsNew)
        bindButtons(layout)

        return layout
    }

    private fun bindUpdateText(view: View, template: String) {
        val updateTextView = view.findViewById<AppCompatTextView>(R.id.notice_centre_update_text)
        // A missing version argument formats as the text null; a template with one %s and version
        // 2.3 puts 2.3 in that spot.
        updateTextView.text = template.format(arguments?.getString(ARG_CURRENT_VERSION))
    }

    private fun bindButtons(view: View) {
        view.findViewById<View>(R.id.notice_centre_update_button).setOnClickListener { onUpdateClicked() }
        view.findViewById<View>(R.id.notice_centre_ask_later_button).setOnClickListener { onAskLaterClicked() }
    }
}
