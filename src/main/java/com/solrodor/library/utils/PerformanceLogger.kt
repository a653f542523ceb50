package com.solrodor.library.utils

import timber.log.Timber

/**
 * Logs how long a step took, in debug builds.
 */
object PerformanceLogger {

    @JvmStatic
    fun log(startMillis: Long, message: String) {
        Timber.d("METRICS: %s [%sms]", message, System.currentTimeMillis() - startMillis)
    }

    @JvmStatic
    fun logElapsed(startMillis: Long, message: String) = log(startMillis, message)
}
