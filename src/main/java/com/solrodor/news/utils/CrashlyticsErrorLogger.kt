/*
 * Sends errors to Crashlytics as non-fatal exceptions, dropping them silently when Fabric is not
 * initialized.
 */
package com.solrodor.news.utils

import com.crashlytics.android.Crashlytics
import io.fabric.sdk.android.Fabric

class CrashlyticsErrorLogger internal constructor() : DatabaseResetter.ErrorLogger {

    override fun logError(error: Throwable) {
        if (Fabric.isInitialized()) {
            Crashlytics.logException(error)
        }
    }
}
