/*
 * Accepts only clicks of type TeaserClick.Bookmark and rejects every other click kind.
 */
package com.solrodor.news.bookmarks.ui.list

import com.solrodor.news.teaser.adapter.TeaserClick
import io.reactivex.functions.Predicate

internal object ArticleClickFilter : Predicate<TeaserClick> {

    override fun test(t: TeaserClick) = t is TeaserClick.Bookmark
}
