/*
 * Turns a failed native ad load into an error on the waiting Single, with the SDK's error code in
 * the message.
 */
package com.solrodor.news.ads

import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.formats.UnifiedNativeAd
import io.reactivex.SingleEmitter

class NativeAdErrorListener(private val emitter: SingleEmitter<UnifiedNativeAd>) : AdListener() {
    override fun onAdFailedToLoad(errorCode: Int) {
        if (!emitter.isDisposed) emitter.onError(Exception("Ad failed to load with error: $errorCode"))
    }
}
