package com.solrodor.news.analytics.events

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

/**
 * Turns an ISO-8601 timestamp from [ParamsProvider] into the publish date the reports use
 * (yyyy-MM-dd); text that is not such a timestamp is passed on as it is.
 */
class ArticleHelper2 {
    fun formatDate(date: String?): String? {
        if (date == null) return null
        return try {
            val day = SimpleDateFormat("yyyy-MM-dd", Locale.US).apply { timeZone = TimeZone.getTimeZone("UTC") }
            day.format(ParamsProvider.iso().parse(date)!!)
        } catch (e: ParseException) {
            date
        }
    }
}
