package com.solrodor.news.selection

import com.solrodor.news.analytics.AnalyticsModule
import com.solrodor.news.ui.topic.fragment.adapter.model.TeaserItem
import io.reactivex.Observable
import io.reactivex.Scheduler
import io.reactivex.Single

/**
 * Merges the adverts of a [TeaserListAdvertLoader] into loaded teaser lists.
 */
class TeaserListAdvertMerger(
    private val adLoaderFactory: AdLoaderFactory,
    private val analyticsModule: AnalyticsModule,
    private val ioScheduler: Scheduler
) {

    /**
     * Created from the first result passed in and reused for all later results.
     */
    private var advertLoader: TeaserListAdvertLoader? = null

    fun addAdverts(result: TeaserListLoader.Result): Observable<TeaserListLoader.Result> {
        return getAdvertLoader(result)
            .getAdverts()
            .d { nativeAds -> trackAdsLoaded(nativeAds) }
            .g { nativeAds -> mergeAdsAndArticles(result, nativeAds) }
    }

    fun destroy() {
        advertLoader?.destroy()
    }

    /**
     * Synchronized so that concurrent calls create only one loader.
     */
    @Synchronized
    private fun getAdvertLoader(result: TeaserListLoader.Result): TeaserListAdvertLoader {
        if (advertLoader == null) {
            advertLoader = adLoaderFactory.createAdvertLoader(result)
        }
        return advertLoader as TeaserListAdvertLoader
    }

    private fun mergeAdsAndArticles(
        result: TeaserListLoader.Result,
        nativeAds: List<TeaserItem>
    ): Single<TeaserListLoader.Result> {
        // Merging runs on ioScheduler rather than on the subscribing thread.
        return Single
            .fromCallable { result.mergeWith(nativeAds) }
            .map { newTeaserItems: List<TeaserItem> -> TeaserListLoader.Result.withTeaserItems(result, newTeaserItems) }
            .subscribeOn(ioScheduler)
    }

    private fun TeaserListLoader.Result.mergeWith(nativeAds: List<TeaserItem>): List<TeaserItem> {
        // Positions come from each result's own taco, so every list keeps its own ad spacing.
        return AdMerger.mergeAds(this.teaserItems, nativeAds, this.taco.adFirstPosition, this.taco.adInterval)
    }

    private fun trackAdsLoaded(nativeAds: List<TeaserItem>) {
        // Empty lists, for example when offline or when every request failed, are not tracked.
        if (nativeAds.isNotEmpty()) {
            analyticsModule.nativeAdsTracker().onAdsLoaded()
        }
    }

    interface AdLoaderFactory {
        fun createAdvertLoader(result: TeaserListLoader.Result): TeaserListAdvertLoader
    }
}
