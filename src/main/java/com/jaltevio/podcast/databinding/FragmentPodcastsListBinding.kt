// View binding of a show's episode list's layout, written as the Android plugin generates it.
package com.jaltevio.podcast.databinding

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.jaltevio.podcast.R
import com.jaltevio.sharedui.view.GeneralErrorView

/**
 * Each view is looked up once, when bind constructs the binding. Because the fields are declared
 * non-null, an id missing from the layout makes construction throw rather than leave a null field.
 */
class FragmentPodcastsListBinding private constructor(private val rootView: View) : ViewBinding {
    val toolbar: Toolbar = rootView.findViewById(R.id.toolbar)
    /**
     * The header's binding takes the included view with id layoutPodcastHeader and finds its image
     * and title only inside that subtree.
     */
    val layoutPodcastHeader = LayoutPodcastsListHeaderBinding(rootView.findViewById(R.id.layoutPodcastHeader))
    val tvEpisodesLabel: TextView = rootView.findViewById(R.id.tvEpisodesLabel)
    val rvPodcastsList: RecyclerView = rootView.findViewById(R.id.rvPodcastsList)
    val errorView: GeneralErrorView = rootView.findViewById(R.id.errorView)

    override fun getRoot(): View = rootView

    companion object {
        /**
         * This is the only way to build the binding, since the constructor is private.
         */
        fun bind(view: View) = FragmentPodcastsListBinding(view)
    }
}

/** A show's header (layout_podcasts_list_header): its image and title. */
class LayoutPodcastsListHeaderBinding(private val rootView: View) : ViewBinding {
    val ivPodcastImage: ImageView = rootView.findViewById(R.id.ivPodcastImage)
    val tvPodcastTitle: TextView = rootView.findViewById(R.id.tvPodcastTitle)

    override fun getRoot(): View = rootView
}
