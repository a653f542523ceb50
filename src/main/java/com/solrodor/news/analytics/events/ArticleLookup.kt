package com.solrodor.news.analytics.events

/**
 * Device facts the page-info bundle reports.
 */
interface ArticleLookup {
    fun getConnectionType(): String
}
