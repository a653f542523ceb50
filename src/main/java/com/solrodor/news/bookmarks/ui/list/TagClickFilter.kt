/*
 * Accepts only TeaserClick.Tag clicks and filters out every other click kind.
 */
package com.solrodor.news.bookmarks.ui.list

import com.solrodor.news.teaser.adapter.TeaserClick
import io.reactivex.functions.Predicate

internal object TagClickFilter : Predicate<TeaserClick> {

	override fun test(t: TeaserClick) = t is TeaserClick.Tag

}
