/*
 * Feed entries come in exactly two cases, a wrapped ArticleUi or a native ad, so callers can match
 * every case.
 */
package com.solrodor.news.feed.item

import com.google.android.gms.ads.formats.UnifiedNativeAd
import com.solrodor.library.data.data.ArticleUi

sealed class FeedItem {

    data class Article(val articleUi: ArticleUi) : FeedItem()

    data class NativeAdvert(val nativeAd: UnifiedNativeAd) : FeedItem()
}
