/*
 * Sizes home feed grid cells so that on non-tablets, items the adapter marks full-span take that
 * item's span size.
 */
package com.jaltevio.topic.ui.homefeed

import android.app.Activity
import androidx.recyclerview.widget.GridLayoutManager
import utils.isTablet

class GridSpanSizeLookup(
  private val activity: Activity,
  private val fragment: HomeFeedFragment,
) : GridLayoutManager.SpanSizeLookup() {
  override fun getSpanSize(position: Int): Int {
    // Only non-tablet layouts widen full-span items to the adapter's span size
    return if (!activity.isTablet() && fragment.teaserListAdapter.isFullSpan(position)) {
      // Looks up the item at this position to ask the adapter for its span count.
      fragment.teaserListAdapter.spanSizeOf(fragment.teaserListAdapter.itemAt(position))
    } else 1
  }
}
