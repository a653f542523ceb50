/*
 * Reads the teaser list span count from integer resources on every invocation.
 */
package com.solrodor.news.bookmarks.ui.list

import com.walesonline.R

internal class SpanCountProvider(private val fragment: BookmarksFragment) : () -> Int {
	override fun invoke() = fragment.resources.getInteger(R.integer.teaser_list_span_count)

}
