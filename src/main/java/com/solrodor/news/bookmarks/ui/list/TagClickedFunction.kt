/*
 * Forwards a teaser click to the fragment's onTagClicked handler as a Kotlin function.
 */
package com.solrodor.news.bookmarks.ui.list

import com.solrodor.news.teaser.adapter.TeaserClick

internal class TagClickedFunction(private val fragment: BookmarksFragment) : (TeaserClick) -> Unit {
	override fun invoke(p1: TeaserClick) {
		fragment.onTagClicked(p1)
	}

}
