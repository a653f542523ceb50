/*
 * Reads the large-teaser span size from integer resources each time it is invoked.
 */
package com.solrodor.news.bookmarks.ui.list

import com.walesonline.R

internal class LargeSpanSizeProvider(private val fragment: BookmarksFragment) : () -> Int {
    override fun invoke() = fragment.resources.getInteger(R.integer.teaser_list_span_size_large_teaser)

}
