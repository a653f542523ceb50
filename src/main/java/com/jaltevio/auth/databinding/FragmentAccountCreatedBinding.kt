/*
 * Binds the account-created screen. bind casts the root to LinearLayout and hands the view found
 * under customToolbar to the toolbar binding, which needs that view to be a FrameLayout. It then
 * finds the email text, both buttons and the progress bar by id.
 */
package com.jaltevio.auth.databinding

import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.jaltevio.auth.R

/** View binding of fragment_account_created.xml, as the Android plugin would generate it. */
class FragmentAccountCreatedBinding private constructor(
    private val rootView: LinearLayout,
    val customToolbar: LayoutAuthToolbarBinding,
    val email: TextView,
    val btContinue: Button,
    val back: Button,
    val progress: ProgressBar,
) : ViewBinding {
    override fun getRoot(): LinearLayout = rootView

    companion object {
        /**
         * A root that is not a LinearLayout makes this throw ClassCastException before any lookup
         * runs.
         */
        @JvmStatic
        fun bind(view: View): FragmentAccountCreatedBinding = FragmentAccountCreatedBinding(
            view as LinearLayout,
            LayoutAuthToolbarBinding.bind(view.findViewById(R.id.customToolbar)),
            view.findViewById(R.id.email),
            view.findViewById(R.id.btContinue),
            view.findViewById(R.id.back),
            view.findViewById(R.id.progress),
        )
    }
}
