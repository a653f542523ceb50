/*
 * Fills the advert row with the native ad of a NativeAdvert feed item, setting four text views at
 * each bind from view lookups made lazily on first use.
 */
package com.solrodor.news.topic.teaser.viewholder

import android.view.View
import com.solrodor.news.feed.item.FeedItem
import com.solrodor.news.teaser.adapter.TeaserClick
import io.reactivex.subjects.PublishSubject

/**
 * Shows a native advert of the feed: its headline, body, advertiser and call to action.
 */
open class WebContentAdvertViewHolder(view: View) : TeaserViewHolder(view) {

    /**
     * Each lazy delegate runs its finder once, at the first bind, so the holder keeps one
     * reference per view.
     */
    private val title by lazy(TitleView(view)::invoke)
    private val body by lazy(BodyTextView(view)::invoke)
    private val advertiser by lazy(AdvertiserNameView(view)::invoke)
    private val callToAction by lazy(CallToActionView(view)::invoke)

    override fun bind(item: FeedItem, position: Int, payloads: List<Any>, clicks: PublishSubject<TeaserClick>) {
        // Only NativeAdvert items may come here; any other feed item fails this cast.
        val nativeAd = (item as FeedItem.NativeAdvert).nativeAd
        title.text = nativeAd.headline
        body.text = nativeAd.body
        advertiser.text = nativeAd.advertiser
        callToAction.text = nativeAd.callToAction
    }
}
