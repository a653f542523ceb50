/*
 * Holds typed references to the news digest layout's back button, teaser list and error view,
 * found once by id under a FrameLayout root.
 */
package com.jaltevio.newsdigest.databinding

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageButton
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.jaltevio.newsdigest.R
import com.jaltevio.newsdigest.ui.NewsDigestErrorView

/** The views of fragment_newsdigest that NewsDigestFragment binds (as view binding would generate it). */
class FragmentNewsdigestBinding private constructor(
    private val rootView: FrameLayout,
    val backButton: ImageButton,
    val teaserList: RecyclerView,
    val errorView: NewsDigestErrorView,
) : ViewBinding {
    /**
     * Returns the FrameLayout that was passed to bind.
     */
    override fun getRoot(): FrameLayout = rootView

    companion object {
        /**
         * The root view must be a FrameLayout, or the cast throws ClassCastException. Each child
         * is looked up by id inside that root.
         */
        @JvmStatic
        fun bind(view: View): FragmentNewsdigestBinding = FragmentNewsdigestBinding(
            view as FrameLayout,
            view.findViewById(R.id.backButton),
            view.findViewById(R.id.teaserList),
            view.findViewById(R.id.errorView),
        )
    }
}
