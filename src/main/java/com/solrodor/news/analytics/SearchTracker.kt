/*
 * Fans search events out to both AppAnalytics and AnalyticsTracker, except clearing results, which
 * goes to AppAnalytics only. Opening search from the bottom nav also leaves a Crashlytics log
 * line. Each event maps to one method per tracker with the same arguments, so query, tag name and
 * list position pass through unchanged.
 */
package com.solrodor.news.analytics

import com.crashlytics.android.Crashlytics

class SearchTracker(
    private val firebaseAnalyticsManager: AppAnalytics,
    private val googleAnalyticsManager: AnalyticsTracker
) : SessionComponent.ErrorReporter {

    override fun onSearchTriggered(query: String) {
        firebaseAnalyticsManager.trackSearchTriggered(query)
        googleAnalyticsManager.sendSearchTriggered(query)
    }

    override fun onSearchEmptyResults(query: String) {
        firebaseAnalyticsManager.trackSearchEmptyResults(query)
        googleAnalyticsManager.sendSearchEmptyResults(query)
    }

    override fun onSearchOpenedBottomNav() {
        Crashlytics.log("Opened search from bottom nav")
        firebaseAnalyticsManager.trackSearchOpenedBottomNav()
        googleAnalyticsManager.sendSearchOpenedBottomNav()
    }

    override fun onSearchClearResults() {
        firebaseAnalyticsManager.trackSearchClearResults()
    }

    override fun onSearchOfflineError() {
        firebaseAnalyticsManager.trackSearchOfflineError()
        googleAnalyticsManager.sendSearchOfflineError()
    }

    /**
     * Only the throwable's message is sent, and it may be null. The exception type and stack trace
     * are not recorded.
     */
    override fun onSearchUnknownError(throwable: Throwable) {
        firebaseAnalyticsManager.trackSearchUnknownError(throwable.message)
        googleAnalyticsManager.sendSearchUnknownError(throwable.message)
    }

    override fun onSearchResultOpened(query: String, tagName: String, position: Int) {
        firebaseAnalyticsManager.trackSearchResultOpened(query, tagName, position)
        googleAnalyticsManager.sendSearchResultOpened(query, tagName, position)
    }

    override fun onSearchTrendingOpened(tagName: String, position: Int) {
        firebaseAnalyticsManager.trackSearchTrendingOpened(tagName, position)
        googleAnalyticsManager.sendSearchTrendingOpened(tagName, position)
    }
}
