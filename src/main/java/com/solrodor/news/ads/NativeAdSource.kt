/*
 * Runs the ad load on subscription. Both listeners share the one emitter, so whichever SDK
 * callback fires first settles the Single.
 */
package com.solrodor.news.ads

import com.google.android.gms.ads.formats.UnifiedNativeAd
import io.reactivex.SingleEmitter
import io.reactivex.SingleOnSubscribe
import timber.log.Timber

internal class NativeAdSource(private val source: NativeAdLoader) : SingleOnSubscribe<UnifiedNativeAd> {

    override fun subscribe(emitter: SingleEmitter<UnifiedNativeAd>) {
        Timber.d("Loading advert...")
        // loadAd is called on whatever thread subscribes.
        source.buildLoader(source.context, source.adUnitId,
          NativeAdLoadedListener(emitter), NativeAdErrorListener(emitter))
          .loadAd(source.adRequest)
    }
}
