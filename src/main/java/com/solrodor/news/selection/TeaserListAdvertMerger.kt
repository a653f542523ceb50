package com.solrodor.news.selection

import com.solrodor.news.analytics.SessionComponent
import com.solrodor.news.feed.item.FeedItem
import io.reactivex.Observable
import io.reactivex.Scheduler
import io.reactivex.Single

/**
 * Merges the adverts of a [TeaserListAdvertLoader] into loaded teaser lists.
 */
class TeaserListAdvertMerger(
    private val adLoaderFactory: AdLoaderFactory,
    private val analyticsModule: SessionComponent,
    private val ioScheduler: Scheduler
) {

    /**
     * Created from the first result with items and reused for all later results.
     */
    private var advertLoader: TeaserListAdvertLoader? = null

    fun addAdverts(result: TacoTeaserPresenter.RefreshResult): Observable<TacoTeaserPresenter.RefreshResult> {
        // A list read while the feed still loads is empty: a loader sized from it would load no ads for the feed.
        if (result.teaserItems.isEmpty()) return Observable.just(result)
        return getAdvertLoader(result)
            .getAdverts()
            .doOnNext { nativeAds -> trackAdsLoaded(nativeAds) }
            .concatMapSingle { nativeAds -> mergeAdsAndArticles(result, nativeAds) }
    }

    fun destroy() {
        advertLoader?.destroy()
    }

    /**
     * Synchronized so that concurrent calls create only one loader.
     */
    @Synchronized
    private fun getAdvertLoader(result: TacoTeaserPresenter.RefreshResult): TeaserListAdvertLoader {
        if (advertLoader == null) {
            advertLoader = adLoaderFactory.createAdvertLoader(result)
        }
        return advertLoader as TeaserListAdvertLoader
    }

    private fun mergeAdsAndArticles(
        result: TacoTeaserPresenter.RefreshResult,
        nativeAds: List<FeedItem>
    ): Single<TacoTeaserPresenter.RefreshResult> {
        // Merging runs on ioScheduler rather than on the subscribing thread.
        return Single
            .fromCallable { result.mergeWith(nativeAds) }
            .map { newTeaserItems: List<FeedItem> -> TacoTeaserPresenter.RefreshResult.withTeaserItems(result, newTeaserItems) }
            .subscribeOn(ioScheduler)
    }

    private fun TacoTeaserPresenter.RefreshResult.mergeWith(nativeAds: List<FeedItem>): List<FeedItem> {
        // Positions come from each result's own taco, so every list keeps its own ad spacing.
        return AdMerger.mergeAds(this.teaserItems, nativeAds, this.taco.adFirstPosition, this.taco.adInterval)
    }

    private fun trackAdsLoaded(nativeAds: List<FeedItem>) {
        // Empty lists, for example when offline or when every request failed, are not tracked.
        if (nativeAds.isNotEmpty()) {
            analyticsModule.topicTracker.onTopicNativeAdsLoaded()
        }
    }

    interface AdLoaderFactory {
        fun createAdvertLoader(result: TacoTeaserPresenter.RefreshResult): TeaserListAdvertLoader
    }
}
