/*
 * Binds the feedback layout. The root is cast to LinearLayout, and each included section gets a
 * small holder that pairs its root, found by id, with the text rows inside it. All lookups start
 * from the outer root, not from the section roots.
 */
package com.jaltevio.myaccount.databinding

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.viewbinding.ViewBinding
import com.jaltevio.myaccount.R

/** View binding of fragment_feedback.xml and its parts, as the Android plugin would generate it. */
class FragmentFeedbackBinding private constructor(
    private val rootView: LinearLayout,
    val toolbar: ToolbarLayout,
    val surveyLayout: Survey,
    val myFeedbackLayout: MyFeedback,
    val sendFeedbackLayout: SendFeedback,
) : ViewBinding {
    override fun getRoot(): LinearLayout = rootView

    /**
     * root is the toolbar section's own view, and myAccountToolbar is the Toolbar inside it.
     */
    class ToolbarLayout(val root: View, val myAccountToolbar: Toolbar)

    class Survey(val root: View, val reachFeedbackTakeSurvey: TextView)

    /**
     * One section holds two rows: the feature request and the bug header.
     */
    class MyFeedback(val root: View, val reachFeedbackMyFeatureRequest: TextView, val reachFeedbackMyBugHeader: TextView)

    class SendFeedback(val root: View, val reachFeedbackSendFeedback: TextView)

    companion object {
        /**
         * Arguments are positional, so each holder gets its section root first and its rows after.
         */
        @JvmStatic
        fun bind(view: View): FragmentFeedbackBinding = FragmentFeedbackBinding(
            view as LinearLayout,
            ToolbarLayout(view.findViewById(R.id.toolbar), view.findViewById(R.id.myAccountToolbar)),
            Survey(view.findViewById(R.id.surveyLayout), view.findViewById(R.id.reachFeedbackTakeSurvey)),
            MyFeedback(view.findViewById(R.id.myFeedbackLayout), view.findViewById(R.id.reachFeedbackMyFeatureRequest), view.findViewById(R.id.reachFeedbackMyBugHeader)),
            SendFeedback(view.findViewById(R.id.sendFeedbackLayout), view.findViewById(R.id.reachFeedbackSendFeedback)),
        )
    }
}
