/*
 * Decorates an error reporter by forwarding each search event, with its arguments unchanged, to
 * the wrapped instance, so it can be used anywhere that interface is expected.
 */
package com.solrodor.news.search

import com.solrodor.news.analytics.SessionComponent

class SearchAnalyticsTracker(private val analytics: SessionComponent.ErrorReporter) : SessionComponent.ErrorReporter {
    override fun onSearchTriggered(query: String) {
        analytics.onSearchTriggered(query)
    }

    override fun onSearchEmptyResults(query: String) {
        analytics.onSearchEmptyResults(query)
    }

    override fun onSearchClearResults() {
        analytics.onSearchClearResults()
    }

    override fun onSearchOpenedBottomNav() {
        analytics.onSearchOpenedBottomNav()
    }

    override fun onSearchOfflineError() {
        analytics.onSearchOfflineError()
    }

    /**
     * The throwable is forwarded as it is, not wrapped or logged here.
     */
    override fun onSearchUnknownError(throwable: Throwable) {
        analytics.onSearchUnknownError(throwable)
    }

    /**
     * The position is passed on exactly as the caller gives it, with no change of base.
     */
    override fun onSearchResultOpened(query: String, tagName: String, position: Int) {
        analytics.onSearchResultOpened(query, tagName, position)
    }

    override fun onSearchTrendingOpened(tagName: String, position: Int) {
        analytics.onSearchTrendingOpened(tagName, position)
    }
}
