/*
 * Wraps fragment.checkValidClick for undo handling, using the same check as the other click
 * validators.
 */
package com.solrodor.news.bookmarks.ui.list

import com.solrodor.news.teaser.adapter.TeaserClick

internal class ValidClickCheckerUndoFunction(private val fragment: BookmarksFragment) : (TeaserClick) -> Boolean {
	override fun invoke(p1: TeaserClick): Boolean {
		return fragment.checkValidClick(p1)
	}

}
