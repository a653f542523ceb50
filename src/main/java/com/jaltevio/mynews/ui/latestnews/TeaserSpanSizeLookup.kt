package com.jaltevio.mynews.ui.latestnews

import android.app.Activity
import androidx.recyclerview.widget.GridLayoutManager
import teaserlist.TeaserListAdapter
import utils.isTablet

/**
 * On tablets every item takes one span; elsewhere full-span items take the adapter's span size
 * for their item type and all other items take one span.
 */
class TeaserSpanSizeLookup internal constructor(private val activity: Activity,
                           private val fragment: LatestNewsFragment) : GridLayoutManager.SpanSizeLookup() {
    override fun getSpanSize(position: Int): Int {
        return if (activity.isTablet()) {
            1
        } else {
            val teaserListAdapterFor: TeaserListAdapter = fragment.teaserListAdapter
            if (teaserListAdapterFor.isFullSpan(position)) {
                teaserListAdapterFor.spanSizeFor(teaserListAdapterFor.itemTypeAt(position))
            } else {
                1
            }
        }
    }
}
