package com.solrodor.news.search

import app.resources.SearchTracker
import com.solrodor.news.analytics.SessionComponent

/**
 * Adapts the session analytics reporter to the search screen's tracker, passing every event and
 * its arguments through unchanged.
 */
class SearchAnalyticsTracker(private val analytics: SessionComponent.ErrorReporter) : SearchTracker {
    override fun trackSearchStarted(query: String) {
        analytics.trackSearchStarted(query)
    }

    override fun trackSearchCompleted(query: String) {
        analytics.trackSearchCompleted(query)
    }

    override fun trackSearchCleared() {
        analytics.trackSearchCleared()
    }

    override fun trackSearchDismissed() {
        analytics.trackSearchDismissed()
    }

    override fun trackError(throwable: Throwable) {
        analytics.trackError(throwable)
    }

    override fun trackTagSelected(query: String, tagName: String, position: Int) {
        analytics.trackTagSelected(query, tagName, position)
    }

    override fun trackTagPicked(tagName: String, position: Int) {
        analytics.trackTagPicked(tagName, position)
    }
}
