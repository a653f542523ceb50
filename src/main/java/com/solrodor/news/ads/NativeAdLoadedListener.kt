/*
 * Completes the waiting Single with the native ad that the SDK hands back, and logs the ad first.
 */
package com.solrodor.news.ads

import com.google.android.gms.ads.formats.UnifiedNativeAd
import io.reactivex.SingleEmitter
import timber.log.Timber

internal class NativeAdLoadedListener(private val emitter: SingleEmitter<UnifiedNativeAd>) : UnifiedNativeAd.OnUnifiedNativeAdLoadedListener {

    override fun onUnifiedNativeAdLoaded(ad: UnifiedNativeAd) {
        Timber.d("Loaded native ad: $ad")
        // Skipped once the subscriber has disposed.
        if (!emitter.isDisposed) emitter.onSuccess(ad)
    }
}
