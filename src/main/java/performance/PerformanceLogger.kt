package performance

import logging.Logger

/** Logs how long a task took since [startTimestamp] (milliseconds). */
object PerformanceLogger {
    fun log(startTimestamp: Long, message: String) {
        Logger.debug("$message in ${System.currentTimeMillis() - startTimestamp} ms")
    }
}
