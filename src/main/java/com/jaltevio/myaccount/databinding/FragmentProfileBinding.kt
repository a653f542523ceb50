/*
 * Binds the profile layout: the CoordinatorLayout root, the collapsing toolbar with its avatar and
 * toolbar, the linked AccountsView, and a Content holder that groups the field container, three
 * ProfileEntryView fields and the delete button. All lookups run from the root, and a root of
 * another class makes the cast throw ClassCastException.
 */
package com.jaltevio.myaccount.databinding

import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.widget.Toolbar
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.viewbinding.ViewBinding
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.jaltevio.myaccount.R
import com.jaltevio.myaccount.ui.profile.view.AccountsView
import com.jaltevio.myaccount.ui.profile.view.ProfileEntryView

/** View binding of fragment_profile.xml and its fields, as the Android plugin would generate it. */
class FragmentProfileBinding private constructor(
    private val rootView: CoordinatorLayout,
    val collapsingToolbar: CollapsingToolbarLayout,
    val ivAvatar: ImageView,
    val tbProfile: Toolbar,
    val linkedAccounts: AccountsView,
    val content: Content,
) : ViewBinding {
    /**
     * Returns the private root that was passed first to the constructor.
     */
    override fun getRoot(): CoordinatorLayout = rootView

    /**
     * Content only groups views; fieldsContainer is looked up like the others and is not used as
     * the search root.
     */
    class Content(
        val fieldsContainer: LinearLayout,
        val fieldUserName: ProfileEntryView,
        val fieldEmail: ProfileEntryView,
        val fieldPassword: ProfileEntryView,
        val btnDeleteAccount: Button,
    )

    companion object {
        /**
         * JvmStatic makes bind callable from Java as FragmentProfileBinding.bind(view).
         */
        @JvmStatic
        fun bind(view: View): FragmentProfileBinding = FragmentProfileBinding(
            view as CoordinatorLayout,
            view.findViewById(R.id.collapsingToolbar),
            view.findViewById(R.id.ivAvatar),
            view.findViewById(R.id.tbProfile),
            view.findViewById(R.id.linkedAccounts),
            Content(
                view.findViewById(R.id.fieldsContainer),
                view.findViewById(R.id.fieldUserName),
                view.findViewById(R.id.fieldEmail),
                view.findViewById(R.id.fieldPassword),
                view.findViewById(R.id.btnDeleteAccount),
            ),
        )
    }
}
