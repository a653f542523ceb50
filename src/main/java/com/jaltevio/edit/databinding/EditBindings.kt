/*
 * Holds the view bindings of the three edit screens. Each bind casts the view it is given to the
 * layout's root type and looks up every child by id once, keeping the results as fields. getRoot
 * returns the cast root. None of the bindings inflates a view; each only wraps one that already
 * exists.
 */
package com.jaltevio.edit.databinding

import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.button.MaterialButton
import com.google.android.material.button.MaterialButtonToggleGroup
import com.google.android.material.textfield.TextInputLayout
import com.jaltevio.edit.R

/** View binding of fragment_edit_root.xml, as the Android plugin would generate it. */
class FragmentEditRootBinding private constructor(
    private val rootView: LinearLayout,
    val tbEditRoot: MaterialToolbar,
    val toggleEditRootTab: MaterialButtonToggleGroup,
    val btnEditRootAddTopics: MaterialButton,
    val btnEditRootManageTopics: MaterialButton,
) : ViewBinding {
    /**
     * Returns the root as LinearLayout, so callers need no cast of their own.
     */
    override fun getRoot(): LinearLayout = rootView

    companion object {
        /**
         * The view passed in must be the root of fragment_edit_root, since any other type fails
         * the LinearLayout cast. The type each findViewById call returns comes from the matching
         * constructor parameter.
         */
        @JvmStatic
        fun bind(view: View): FragmentEditRootBinding = FragmentEditRootBinding(
            view as LinearLayout,
            view.findViewById(R.id.tbEditRoot),
            view.findViewById(R.id.toggleEditRootTab),
            view.findViewById(R.id.btnEditRootAddTopics),
            view.findViewById(R.id.btnEditRootManageTopics),
        )
    }
}

/** View binding of fragment_add_topics.xml, as the Android plugin would generate it. */
class FragmentAddTopicsBinding private constructor(
    private val rootView: FrameLayout,
    val tilAddTopicsSearch: TextInputLayout,
    val rvAddTopics: RecyclerView,
    val llAddTopicEmpty: LinearLayout,
) : ViewBinding {
    /**
     * Returns the root as FrameLayout.
     */
    override fun getRoot(): FrameLayout = rootView

    companion object {
        /**
         * The view passed in must be a FrameLayout. The search field, the list and the empty-state
         * layout are looked up once, here.
         */
        @JvmStatic
        fun bind(view: View): FragmentAddTopicsBinding = FragmentAddTopicsBinding(
            view as FrameLayout,
            view.findViewById(R.id.tilAddTopicsSearch),
            view.findViewById(R.id.rvAddTopics),
            view.findViewById(R.id.llAddTopicEmpty),
        )
    }
}

/** View binding of fragment_manage_topics.xml, as the Android plugin would generate it. */
class FragmentManageTopicsBinding private constructor(
    private val rootView: FrameLayout,
    val rvManageTopics: RecyclerView,
    val lblManageTopicsEmptyBody: TextView,
) : ViewBinding {
    /**
     * Returns the root as FrameLayout.
     */
    override fun getRoot(): FrameLayout = rootView

    companion object {
        /**
         * Binds only the list and the empty-state text. The view passed in must be a FrameLayout.
         */
        @JvmStatic
        fun bind(view: View): FragmentManageTopicsBinding = FragmentManageTopicsBinding(
            view as FrameLayout,
            view.findViewById(R.id.rvManageTopics),
            view.findViewById(R.id.lblManageTopicsEmptyBody),
        )
    }
}
