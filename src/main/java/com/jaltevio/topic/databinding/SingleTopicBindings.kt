// View bindings of the topic page's layouts, written as the Android plugin generates them.
package com.jaltevio.topic.databinding

import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.widget.Toolbar
import androidx.viewbinding.ViewBinding
import com.jaltevio.topic.R

/**
 * Binding of the topic page: the detail frame is looked up directly, while the toolbar container
 * gets its own nested binding.
 */
class FragmentSingleTopicBinding private constructor(private val rootView: View) : ViewBinding {
    /**
     * The toolbar is searched for inside the container view only, so it must be a descendant of
     * toolbarContainer.
     */
    val toolbarContainer = ViewSingleTopicToolbarBinding.bind(rootView.findViewById(R.id.toolbarContainer))
    val flTopicDetail: FrameLayout = rootView.findViewById(R.id.flTopicDetail)

    override fun getRoot(): View = rootView

    companion object {
        fun bind(view: View) = FragmentSingleTopicBinding(view)
    }
}

/**
 * Binding of the toolbar container, holding only its Toolbar; it is made through bind from a view
 * that is already inflated.
 */
class ViewSingleTopicToolbarBinding private constructor(private val rootView: View) : ViewBinding {
    val toolbar: Toolbar = rootView.findViewById(R.id.toolbar)

    override fun getRoot(): View = rootView

    companion object {
        fun bind(view: View) = ViewSingleTopicToolbarBinding(view)
    }
}
