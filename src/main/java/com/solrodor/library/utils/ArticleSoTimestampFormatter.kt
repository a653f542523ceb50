/*
 * Parses API timestamps into epoch milliseconds by trying several fixed patterns in turn. The
 * first pattern that parses wins, and an input no pattern accepts raises ParseException.
 */
package com.solrodor.library.utils

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

/**
 * Parses the article timestamps of the content API ("2026-12-18T10:15:00Z", "...+01:00",
 * "...10:15:00.000Z") into epoch milliseconds.
 */
class ArticleSoTimestampFormatter {

    /**
     * The order matters. A value with milliseconds matches only the first pattern. A value ending
     * in Z without a fraction fails the first and matches the second. The last pattern has no zone
     * and is read as UTC.
     */
    private val patterns = listOf("yyyy-MM-dd'T'HH:mm:ss.SSSXXX", "yyyy-MM-dd'T'HH:mm:ssXXX", "yyyy-MM-dd'T'HH:mm:ss")

    @Throws(ParseException::class)
    fun parse(timestamp: String?): Long {
        // Null and "" are rejected before any pattern is tried.
        if (timestamp.isNullOrEmpty()) {
            throw ParseException("Empty timestamp", 0)
        }
        for (pattern in patterns) {
            // A new formatter is made for each attempt, so no formatter state is shared between
            // calls.
            val format = SimpleDateFormat(pattern, Locale.US)
            format.timeZone = TimeZone.getTimeZone("UTC")
            // Non-lenient parsing rejects out-of-range fields such as month 13.
            format.isLenient = false
            try {
                return format.parse(timestamp)!!.time
            } catch (e: ParseException) {
                // try the next form
            }
        }
        throw ParseException("Unparseable timestamp: $timestamp", 0)
    }
}
