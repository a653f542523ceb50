/*
 * Reads the small teaser span count from an integer resource through the fragment's resources on
 * each call.
 */
package com.solrodor.news.bookmarks.ui.list

import com.walesonline.R

class SmallTeaserSpanCount(private val fragment: BookmarksFragment) : Function0<Int> {
  override fun invoke(): Int =
          fragment.resources.getInteger(R.integer.teaser_list_span_size_small_teaser)
}
