/*
 * Turns an inflated delete-account dialog into typed handles. bind casts the root to LinearLayout
 * and finds the loading, confirm and error parts by id. Each part's class then finds its own
 * children inside that part only, as soon as it is constructed. A second binding does the same for
 * the deleted-account notification: its root may be any View, and its two buttons are found
 * directly from that root. Each bind call builds a fresh binding for the view it is given.
 */
package com.jaltevio.auth.databinding

import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import androidx.viewbinding.ViewBinding
import com.jaltevio.auth.R
import com.jaltevio.sharedui.view.GeneralErrorView

/** View binding of dialog_delete_account.xml, as the Android plugin would generate it. */
class DialogDeleteAccountBinding private constructor(
    private val rootView: LinearLayout,
    val loading: LayoutBinding,
    val confirmDelete: ConfirmDeleteBinding,
    val errorDelete: ErrorDeleteBinding,
) : ViewBinding {
    /**
     * Returns the same view that bind received, already typed as LinearLayout.
     */
    override fun getRoot(): LinearLayout = rootView

    /** A part of the dialog shown alone. */
    class LayoutBinding(private val rootView: View) : ViewBinding {
        /**
         * Holds only the part's root; this binding finds no children inside the loading part.
         */
        override fun getRoot(): View = rootView
    }

    /**
     * Its three buttons are looked up inside the confirm part alone, so their ids need to be
     * unique only within that part.
     */
    class ConfirmDeleteBinding(private val rootView: View) : ViewBinding {
        val btnCloseDelete: Button = rootView.findViewById(R.id.btnCloseDelete)
        val btnCancelDelete: Button = rootView.findViewById(R.id.btnCancelDelete)
        val btnProceedDelete: Button = rootView.findViewById(R.id.btnProceedDelete)
        override fun getRoot(): View = rootView
    }

    /**
     * Finds the GeneralErrorView inside the error part as soon as this part is constructed.
     */
    class ErrorDeleteBinding(private val rootView: View) : ViewBinding {
        val errorView: GeneralErrorView = rootView.findViewById(R.id.errorView)
        override fun getRoot(): View = rootView
    }

    companion object {
        /**
         * Lets Java call bind as a static method on the class.
         */
        @JvmStatic
        fun bind(view: View): DialogDeleteAccountBinding = DialogDeleteAccountBinding(
            view as LinearLayout,
            LayoutBinding(view.findViewById(R.id.loading)),
            ConfirmDeleteBinding(view.findViewById(R.id.confirmDelete)),
            ErrorDeleteBinding(view.findViewById(R.id.errorDelete)),
        )
    }
}

/** View binding of dialog_deleted_account_notification.xml. */
class DialogDeletedAccountNotificationBinding private constructor(
    private val rootView: View,
    val actionButton: Button,
    val cancelButton: Button,
) : ViewBinding {
    override fun getRoot(): View = rootView

    companion object {
        /**
         * The root is kept as a plain View, so unlike the delete dialog this bind has no root cast
         * that can fail.
         */
        @JvmStatic
        fun bind(view: View): DialogDeletedAccountNotificationBinding =
            DialogDeletedAccountNotificationBinding(view, view.findViewById(R.id.actionButton), view.findViewById(R.id.cancelButton))
    }
}
