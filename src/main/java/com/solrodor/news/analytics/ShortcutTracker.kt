/*
 * Reports launches from app shortcuts (discover, my news, search, bookmarks, a topic) to
 * AppAnalytics, one method per shortcut.
 */
package com.solrodor.news.analytics

class ShortcutTracker(private val firebaseAnalyticsManager: AppAnalytics) : SessionComponent.AccountActions {
    override fun onDiscoverShortcutOpened() {
        firebaseAnalyticsManager.trackDiscoverShortcutOpened()
    }

    override fun onMyNewsShortcutOpened() {
        firebaseAnalyticsManager.trackMyNewsShortcutOpened()
    }

    /**
     * The generic onShortcutOpened is recorded as a search-shortcut opening.
     */
    override fun onShortcutOpened() {
        firebaseAnalyticsManager.trackSearchShortcutOpened()
    }

    override fun onBookmarksShortcutOpened() {
        firebaseAnalyticsManager.trackBookmarksShortcutOpened()
    }

    override fun onTopicShortcutOpened(topicKey: String) {
        firebaseAnalyticsManager.trackTopicShortcutOpened(topicKey)
    }
}
