/*
 * Formats timestamps with the formatter the fragment returns at each call.
 */
package com.jaltevio.newsdigest.ui

class TimestampFormatter(private val fragment: NewsDigestFragment) : (Long) -> String {
    override fun invoke(timestamp: Long): String = fragment.timestampFormatter().format(timestamp)
}
