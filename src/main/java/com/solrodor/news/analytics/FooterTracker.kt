/*
 * Passes footer-visible and footer article-open events, keyed by article id, straight to
 * AppAnalytics.
 */
package com.solrodor.news.analytics

class FooterTracker(private val firebaseAnalyticsManager: AppAnalytics) : SessionComponent.ProfileActions {
    override fun onFooterOpenArticle(articleId: String) {
        firebaseAnalyticsManager.trackFooterOpenArticle(articleId)
    }

    override fun onFooterVisible(articleId: String) {
        firebaseAnalyticsManager.trackFooterVisible(articleId)
    }
}
