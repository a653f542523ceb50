/*
 * Creates teaser card views, each a TeaserCardView with one of the TeaserCards styles, and
 * inflates the native advert layout. create and createSmallTeaser give the same small card; create
 * is static for Java callers. Both advert kinds share one layout.
 */
package com.solrodor.news.ui.view.teaser

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.teaser.TeaserCardView
import app.teaser.TeaserCards
import com.walesonline.R

/**
 * Builds the cards of the teaser list: one [TeaserCardView] per article card type, and the native
 * advert card.
 */
object TeaserCardFactory {

    @JvmStatic
    fun create(context: Context) = TeaserCardView(context, TeaserCards.smallCard)

    fun createLargeTeaser(context: Context) = TeaserCardView(context, TeaserCards.largeCard)

    fun createSmallTeaser(context: Context) = TeaserCardView(context, TeaserCards.smallCard)

    fun createSectionTeaser(context: Context) = TeaserCardView(context, TeaserCards.opinionSmallCard)

    fun createLargeSectionTeaser(context: Context) = TeaserCardView(context, TeaserCards.opinionLargeCard)

    fun createHorizontalSmallTeaser(context: Context) = TeaserCardView(context, TeaserCards.smallCardAlt)

    fun createCollectionTeaser(context: Context) = TeaserCardView(context, TeaserCards.smallCardInverted)

    fun createContentAdvert(parent: ViewGroup): View =
        LayoutInflater.from(parent.context).inflate(R.layout.teaser_native_advert, parent, false)

    fun createAppInstallAdvert(parent: ViewGroup): View = createContentAdvert(parent)
}
