/*
 * Binds the auth entry screen in one pass. bind casts the root to LinearLayout, delegates the
 * toolbar part to its own binding, and resolves the remaining eight widgets by id from the whole
 * tree. The pager and tab fields are separate handles, and nothing here links the tabs to the
 * pager.
 */
package com.jaltevio.auth.databinding

import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.jaltevio.auth.R

/** View binding of fragment_auth_entry.xml, as the Android plugin would generate it. */
class FragmentAuthEntryBinding private constructor(
    private val rootView: LinearLayout,
    val toolbar: LayoutAuthToolbarBinding,
    val vpValuePropositions: ViewPager2,
    val tlValuePropositions: TabLayout,
    val llLoginGroup: LinearLayout,
    val btnRegister: Button,
    val btnSignIn: Button,
    val pbSocialNetworks: ProgressBar,
    val btnGoogle: Button,
    val tvSubscriptionTerms: TextView,
) : ViewBinding {
    override fun getRoot(): LinearLayout = rootView

    companion object {
        /**
         * llLoginGroup is found, but its buttons are still searched from the root rather than from
         * inside the group.
         */
        @JvmStatic
        fun bind(view: View): FragmentAuthEntryBinding = FragmentAuthEntryBinding(
            view as LinearLayout,
            LayoutAuthToolbarBinding.bind(view.findViewById(R.id.toolbar)),
            view.findViewById(R.id.vpValuePropositions),
            view.findViewById(R.id.tlValuePropositions),
            view.findViewById(R.id.llLoginGroup),
            view.findViewById(R.id.btnRegister),
            view.findViewById(R.id.btnSignIn),
            view.findViewById(R.id.pbSocialNetworks),
            view.findViewById(R.id.btnGoogle),
            view.findViewById(R.id.tvSubscriptionTerms),
        )
    }
}
