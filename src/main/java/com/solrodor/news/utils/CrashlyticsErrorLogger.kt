package com.solrodor.news.utils

import com.crashlytics.android.Crashlytics
import io.fabric.sdk.android.f_2

class CrashlyticsErrorLogger internal constructor() : DatabaseResetter.ErrorLogger {

    override fun logError(error: Throwable) {
        if (f_2.h()) {
            Crashlytics.logException(error)
        }
    }
}
