/*
 * Accepts only clicks of type TeaserClick.Teaser and filters out the other click kinds.
 */
package com.solrodor.news.bookmarks.ui.list

import com.solrodor.news.teaser.adapter.TeaserClick
import io.reactivex.functions.Predicate

internal object ArticleTypeFilter : Predicate<TeaserClick> {

    override fun test(t: TeaserClick) = t is TeaserClick.Teaser
}
