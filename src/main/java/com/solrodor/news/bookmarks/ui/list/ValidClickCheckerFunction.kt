/*
 * Wraps fragment.checkValidClick as a Kotlin function, so a click filter can ask the fragment
 * whether a click is valid.
 */
package com.solrodor.news.bookmarks.ui.list

import com.solrodor.news.teaser.adapter.TeaserClick

internal class ValidClickCheckerFunction(private val fragment: BookmarksFragment) :
	(TeaserClick) -> Boolean {
	override fun invoke(p1: TeaserClick): Boolean {
		return fragment.checkValidClick(p1)
	}

}
