/*
 * Supplies native-ad feed items for a teaser list, loading them once and caching them. getAdverts
 * returns the cached list if there is one. Otherwise it returns an empty list when the network is
 * unavailable, or a request stream that fires advertCount single-ad loads, drops failures and
 * stores the result. destroy releases the cached ads.
 */
package com.solrodor.news.selection

import app.glide.AvailabilityCheck
import com.google.android.gms.ads.formats.UnifiedNativeAd
import com.solrodor.library.data.data.ArticleUi
import com.solrodor.news.ads.NativeAdLoader
import com.solrodor.news.feed.item.FeedItem
import io.reactivex.Observable
import io.reactivex.Scheduler
import io.reactivex.Single

/**
 * Loads [advertCount] native ads with one request each. Failed requests are dropped, and the
 * loaded list is cached and returned on later calls.
 */
class DfpTeaserListAdvertLoader(
    private val dfpNativeAdRequest: NativeAdLoader,
    private val networkChecker: AvailabilityCheck,
    private val advertCount: Int,
    private val ioScheduler: Scheduler
) : TeaserListAdvertLoader {

    override fun getAdverts(): Observable<List<FeedItem>> {
        val cachedAdverts = this.cachedAdverts
        return when {
            cachedAdverts != null -> Observable.just(cachedAdverts)
            !networkChecker.isAvailable() -> Observable.just(emptyList<FeedItem>())
            else -> adsObservable
        }
    }

    private var cachedAdverts: List<FeedItem>? = null

    /**
     * A subscription first gets an empty list, so the feed can show straight away, then the loaded
     * list. The filter drops any empty emission once a non-empty list is cached.
     */
    private val adsObservable: Observable<List<FeedItem>> = requestAdsList().toObservable()
        .doOnNext { cachedAdverts = it }
        .startWith(emptyList<FeedItem>())
        .filter { it.isNotEmpty() || cachedAdverts.isNullOrEmpty() }

    override fun destroy() {
        cachedAdverts?.forEach {
            if (it is FeedItem.NativeAdvert) {
                it.nativeAd.destroy()
            }
        }
    }

    /**
     * A failed load becomes the shared placeholder, so building the list continues; requestAdsList
     * removes it by identity.
     */
    private fun requestSingleAd(): Single<FeedItem> {
        return dfpNativeAdRequest
            .loadAds()
            .map { mapToTeaserItem(it) }
            .onErrorReturn { PLACEHOLDER_ITEM }
            .subscribeOn(ioScheduler)
    }

    private fun requestAdsList(): Single<List<FeedItem>> {
        // Ads arrive in completion order, not request order. An advertCount of zero gives an empty
        // list.
        return Observable
            .range(0, advertCount)
            .flatMapSingle { requestSingleAd() }
            .filter { it !== PLACEHOLDER_ITEM }
            .toList()
    }

    private fun mapToTeaserItem(ad: UnifiedNativeAd): FeedItem {
        return FeedItem.NativeAdvert(ad)
    }

    companion object {
        // Note: important that the object is referentially same when checking with === operator.
        private val PLACEHOLDER_ITEM = FeedItem.Article(ArticleUi.EMPTY)
    }
}
