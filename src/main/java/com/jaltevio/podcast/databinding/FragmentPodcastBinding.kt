/*
 * Gives typed access to the podcast screen layout and its header. FragmentPodcastBinding.bind
 * looks up each view once by id under a LinearLayout root, and it binds the nested header through
 * LayoutPodcastHeaderBinding.bind. Callers then reach the toolbar, title, play/pause control,
 * progress bar, description and information labels without repeated lookups.
 */
package com.jaltevio.podcast.databinding

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.widget.ContentLoadingProgressBar
import androidx.viewbinding.ViewBinding
import com.jaltevio.podcast.R

/** View binding of fragment_podcast.xml, as the Android plugin would generate it. */
class FragmentPodcastBinding private constructor(
    private val rootView: LinearLayout,
    val toolbar: Toolbar,
    val header: LayoutPodcastHeaderBinding,
    val tvPodcastTitle: TextView,
    val tvChannelName: TextView,
    val btnPlayPause: LinearLayout,
    val ivPlayPause: ImageView,
    val progressBar: ContentLoadingProgressBar,
    val tvPlayEpisode: TextView,
    val tvPodcastDescription: TextView,
    val lblInformation: TextView,
    val lblPublished: TextView,
    val tvPublishedDateText: TextView,
    val lblLength: TextView,
    val tvDuration: TextView,
    val lblExplicitText: TextView,
) : ViewBinding {
    /**
     * Returns the LinearLayout that was passed to bind.
     */
    override fun getRoot(): LinearLayout = rootView

    companion object {
        /**
         * The root must be a LinearLayout, and the view with id header goes to
         * LayoutPodcastHeaderBinding.bind, so it must be a FrameLayout. A wrong type throws
         * ClassCastException.
         */
        @JvmStatic
        fun bind(view: View): FragmentPodcastBinding = FragmentPodcastBinding(
            view as LinearLayout, view.findViewById(R.id.toolbar), LayoutPodcastHeaderBinding.bind(view.findViewById(R.id.header)),
            view.findViewById(R.id.tvPodcastTitle), view.findViewById(R.id.tvChannelName), view.findViewById(R.id.btnPlayPause),
            view.findViewById(R.id.ivPlayPause), view.findViewById(R.id.progressBar), view.findViewById(R.id.tvPlayEpisode),
            view.findViewById(R.id.tvPodcastDescription), view.findViewById(R.id.lblInformation), view.findViewById(R.id.lblPublished),
            view.findViewById(R.id.tvPublishedDateText), view.findViewById(R.id.lblLength), view.findViewById(R.id.tvDuration),
            view.findViewById(R.id.lblExplicitText),
        )
    }
}

/** View binding of layout_podcast_header.xml, as the Android plugin would generate it. */
class LayoutPodcastHeaderBinding private constructor(
    private val rootView: FrameLayout,
    val clPodcastHeader: LinearLayout,
    val ivPodcastImage: ImageView,
    val tvPodcastDate: TextView,
) : ViewBinding {
    /**
     * Returns the header's root, the FrameLayout found by id header in the podcast layout.
     */
    override fun getRoot(): FrameLayout = rootView

    companion object {
        /**
         * The three children are looked up only inside the header view, so their ids must lie
         * within it.
         */
        @JvmStatic
        fun bind(view: View): LayoutPodcastHeaderBinding = LayoutPodcastHeaderBinding(
            view as FrameLayout, view.findViewById(R.id.clPodcastHeader), view.findViewById(R.id.ivPodcastImage),
            view.findViewById(R.id.tvPodcastDate),
        )
    }
}
