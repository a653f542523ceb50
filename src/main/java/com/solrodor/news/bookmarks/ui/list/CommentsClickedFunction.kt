/*
 * Adapts the fragment's onCommentsClicked handler into a Kotlin function that takes a teaser
 * click.
 */
package com.solrodor.news.bookmarks.ui.list

import com.solrodor.news.teaser.adapter.TeaserClick

internal class CommentsClickedFunction(private val fragment: BookmarksFragment) :
	(TeaserClick) -> Unit {
	override fun invoke(p1: TeaserClick) {
		fragment.onCommentsClicked(p1)
	}

}
