package com.solrodor.library.utils

import android.content.Context
import com.alsazo.remote.model.content.ContentImage

/**
 * Picks the image crops for teasers: a large teaser spans a part of the screen width, a small one
 * a smaller part; the alternate closest to (and at least) that width is chosen.
 */
class RemoteImageAlternatesUtil(private val screenWidthPx: Int, private val sizes: AlternateImageSizes) {

    /**
     * How many large and small teasers fit side by side on a row.
     */
    class AlternateImageSizes(val isTablet: Boolean, val largeTeasersPerRow: Int, val smallTeasersPerRow: Int)

    fun getLargeAlternate(alternates: List<ContentImage.Alternate>): ContentImage.Alternate? =
            pick(alternates, screenWidthPx / maxOf(1, sizes.largeTeasersPerRow))

    fun getSmallAlternate(alternates: List<ContentImage.Alternate>): ContentImage.Alternate? =
            pick(alternates, screenWidthPx / maxOf(1, sizes.smallTeasersPerRow))

    /**
     * The narrowest alternate at least as wide as the target, else the widest one.
     */
    private fun pick(alternates: List<ContentImage.Alternate>, targetWidth: Int): ContentImage.Alternate? =
            alternates.filter { it.width >= targetWidth }.minByOrNull { it.width }
                    ?: alternates.maxByOrNull { it.width }

    companion object {
        @JvmStatic
        fun create(context: Context, sizes: AlternateImageSizes): RemoteImageAlternatesUtil =
                RemoteImageAlternatesUtil(context.resources.displayMetrics.widthPixels, sizes)
    }
}
