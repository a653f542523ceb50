package com.solrodor.news.ads

import com.google.android.gms.ads.formats.UnifiedNativeAd
import io.reactivex.SingleEmitter
import k.a.b_2

internal class NativeAdLoadedListener(private val emitter: SingleEmitter<UnifiedNativeAd>) : UnifiedNativeAd.OnUnifiedNativeAdLoadedListener {

    override fun onUnifiedNativeAdLoaded(ad: UnifiedNativeAd?) {
        b_2.a("Loaded native ad: $ad")
        // The emitter may already be disposed when the callback arrives; emitting only while live
        // avoids signalling a cancelled subscriber.
        if (!emitter.isDisposed) emitter.onSuccess(ad)
    }
}
