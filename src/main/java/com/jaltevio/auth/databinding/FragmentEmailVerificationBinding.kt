/*
 * Holds four bindings for the email-verification screens: a main one with a toolbar part, a
 * success one with a list, and single-button and two-button variants. Each bind casts the root to
 * LinearLayout and finds its widgets by id. Ids such as title and button repeat across these
 * layouts, which works because each lookup searches only the view it is given.
 */
package com.jaltevio.auth.databinding

import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.jaltevio.auth.R

/** View binding of fragment_email_verification.xml, as the Android plugin would generate it. */
class FragmentEmailVerificationBinding private constructor(
    private val rootView: LinearLayout,
    val toolbar: LayoutAuthToolbarBinding,
    val header: TextView,
    val icon: TextView,
) : ViewBinding {
    override fun getRoot(): LinearLayout = rootView

    companion object {
        /**
         * Only this binding has a nested toolbar part, and that part's root must be a FrameLayout.
         */
        @JvmStatic
        fun bind(view: View): FragmentEmailVerificationBinding = FragmentEmailVerificationBinding(
            view as LinearLayout,
            LayoutAuthToolbarBinding.bind(view.findViewById(R.id.toolbar)),
            view.findViewById(R.id.header),
            view.findViewById(R.id.icon),
        )
    }
}

/** View binding of fragment_email_verification_success.xml, as the Android plugin would generate it. */
class FragmentEmailVerificationSuccessBinding private constructor(
    private val rootView: LinearLayout,
    val recyclerView: RecyclerView,
    val button: Button,
) : ViewBinding {
    /**
     * This binding sets no adapter or layout manager on recyclerView.
     */
    override fun getRoot(): LinearLayout = rootView

    companion object {
        @JvmStatic
        fun bind(view: View): FragmentEmailVerificationSuccessBinding =
            FragmentEmailVerificationSuccessBinding(view as LinearLayout, view.findViewById(R.id.recyclerView), view.findViewById(R.id.button))
    }
}

/** View binding of fragment_email_verification_with_single_button.xml, as the Android plugin would generate it. */
class FragmentEmailVerificationWithSingleButtonBinding private constructor(
    private val rootView: LinearLayout,
    val title: TextView,
    val subTitle: TextView,
    val button: Button,
) : ViewBinding {
    override fun getRoot(): LinearLayout = rootView

    companion object {
        /**
         * Throws ClassCastException when the root is not a LinearLayout; otherwise the three
         * widgets are then found from the root.
         */
        @JvmStatic
        fun bind(view: View): FragmentEmailVerificationWithSingleButtonBinding = FragmentEmailVerificationWithSingleButtonBinding(
            view as LinearLayout, view.findViewById(R.id.title), view.findViewById(R.id.subTitle), view.findViewById(R.id.button),
        )
    }
}

/** View binding of fragment_email_verification_error_with_two_buttons.xml, as the Android plugin would generate it. */
class FragmentEmailVerificationErrorWithTwoButtonsBinding private constructor(
    private val rootView: LinearLayout,
    val title: TextView,
    val description: TextView,
    val primaryCta: Button,
    val secondaryCta: Button,
) : ViewBinding {
    override fun getRoot(): LinearLayout = rootView

    companion object {
        /**
         * Both buttons are found from the same root, so swapping their ids in the layout would
         * silently swap the two handles.
         */
        @JvmStatic
        fun bind(view: View): FragmentEmailVerificationErrorWithTwoButtonsBinding = FragmentEmailVerificationErrorWithTwoButtonsBinding(
            view as LinearLayout,
            view.findViewById(R.id.title),
            view.findViewById(R.id.description),
            view.findViewById(R.id.primaryCta),
            view.findViewById(R.id.secondaryCta),
        )
    }
}
