/*
 * Binds the shared auth toolbar: bind casts the root to FrameLayout and finds the back arrow
 * ImageView and the close TextView. Several screen bindings reach the toolbar through this class.
 */
package com.jaltevio.auth.databinding

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.jaltevio.auth.R

/** View binding of layout_auth_toolbar.xml, as the Android plugin would generate it. */
class LayoutAuthToolbarBinding private constructor(
    private val rootView: FrameLayout,
    val ivBackArrow: ImageView,
    val closeButton: TextView,
) : ViewBinding {
    override fun getRoot(): FrameLayout = rootView

    companion object {
        /**
         * Screens pass the view found under their toolbar id, so that view must be a FrameLayout.
         */
        @JvmStatic
        fun bind(view: View): LayoutAuthToolbarBinding =
            LayoutAuthToolbarBinding(view as FrameLayout, view.findViewById(R.id.ivBackArrow), view.findViewById(R.id.closeButton))
    }
}
