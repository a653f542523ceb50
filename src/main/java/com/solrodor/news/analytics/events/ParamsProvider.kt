package com.solrodor.news.analytics.events

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * Formats an article's publication time (epoch milliseconds) as an ISO-8601 UTC timestamp.
 */
class ParamsProvider {
    fun formatTimestamp(timestamp: Long): String = iso().format(Date(timestamp))

    companion object {
        internal fun iso() = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US).apply {
            timeZone = TimeZone.getTimeZone("UTC")
        }
    }
}
