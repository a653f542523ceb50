/*
 * Exposes one ad unit and request as a Single that yields one native ad. NativeAdSource reads the
 * internal fields and calls buildLoader with listeners bound to the subscriber's emitter.
 */
package com.solrodor.news.ads

import android.content.Context
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.doubleclick.PublisherAdRequest
import com.google.android.gms.ads.formats.NativeAdOptions
import com.google.android.gms.ads.formats.UnifiedNativeAd
import io.reactivex.Single

class NativeAdLoader(

        internal val context: Context,
        internal val adUnitId: String,
        internal val adRequest: PublisherAdRequest
) {

    /**
     * Single.create defers the work, so each subscription builds a fresh AdLoader and sends a
     * fresh request.
     */
    fun loadAds(): Single<UnifiedNativeAd> = Single.create(NativeAdSource(this))

    internal fun buildLoader(context: Context, adUnitId: String, listener: UnifiedNativeAd.OnUnifiedNativeAdLoadedListener, adListener: AdListener): AdLoader {
        // Requests one image per asset, downloaded rather than returned as URLs, with AdChoices
        // placed at top right.
        return AdLoader.Builder(context, adUnitId)
                .forUnifiedNativeAd(listener)
                .withAdListener(adListener)
                .withNativeAdOptions(NativeAdOptions.Builder()
                        .setRequestMultipleImages(false)
                        .setReturnUrlsForImageAssets(false)
                        .setAdChoicesPlacement(NativeAdOptions.ADCHOICES_TOP_RIGHT)
                        .build())
                .build()
    }
}
