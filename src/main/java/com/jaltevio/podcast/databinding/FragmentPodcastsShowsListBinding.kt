// View binding of the podcast shows list's layout, written as the Android plugin generates it.
package com.jaltevio.podcast.databinding

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.jaltevio.podcast.R
import com.jaltevio.sharedui.view.GeneralErrorView

class FragmentPodcastsShowsListBinding private constructor(private val rootView: View) : ViewBinding {
    /**
     * This lookup searches the whole layout for tvTitle, the same id the header's binding uses.
     * findViewById returns the first match in depth-first order, so which view this field gets
     * depends on where the layout places it.
     */
    val tvTitle: TextView = rootView.findViewById(R.id.tvTitle)
    /**
     * The header's three views are looked up only within the view with id header, so its tvTitle
     * is the one inside that subtree.
     */
    val header = LayoutPodcastsHeaderBinding.bind(rootView.findViewById(R.id.header))
    val rvPodcastsShowsList: RecyclerView = rootView.findViewById(R.id.rvPodcastsShowsList)
    val generalErrorView: GeneralErrorView = rootView.findViewById(R.id.generalErrorView)

    override fun getRoot(): View = rootView

    companion object {
        /**
         * Views are found once here, and a missing id throws because the fields are non-null.
         */
        fun bind(view: View) = FragmentPodcastsShowsListBinding(view)
    }
}

/** The podcast tab's header (layout_podcasts_header): its icon, title and description. */
class LayoutPodcastsHeaderBinding private constructor(private val rootView: View) : ViewBinding {
    val ivIcon: ImageView = rootView.findViewById(R.id.ivIcon)
    val tvTitle: TextView = rootView.findViewById(R.id.tvTitle)
    val tvDescription: TextView = rootView.findViewById(R.id.tvDescription)

    override fun getRoot(): View = rootView

    companion object {
        fun bind(view: View) = LayoutPodcastsHeaderBinding(view)
    }
}
