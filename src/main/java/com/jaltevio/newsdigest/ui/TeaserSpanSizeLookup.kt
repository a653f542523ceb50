package com.jaltevio.newsdigest.ui

import android.app.Activity
import androidx.recyclerview.widget.GridLayoutManager
import device.isTablet

class TeaserSpanSizeLookup(
    private val activity: Activity,
    private val fragment: NewsDigestFragment
) : GridLayoutManager.SpanSizeLookup() {
    // On phones, full-span items use the adapter's span size for their type; everything else takes one column
    override fun getSpanSize(position: Int): Int =
        if (!activity.isTablet && fragment.teaserListAdapter.isFullSpan(position)) {
            fragment.teaserListAdapter.spanSize(fragment.teaserListAdapter.typeAt(position))
        } else {
            1
        }
}
