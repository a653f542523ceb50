/*
 * Forwards recommendation events to AppAnalytics: recommendations loading, and an article becoming
 * visible or being opened, the latter two keyed by article id.
 */
package com.solrodor.news.analytics

class SignInActionsTracker(private val firebaseAnalyticsManager: AppAnalytics) : SessionComponent.SignInActions {
    override fun onRecommendLoaded() {
        firebaseAnalyticsManager.trackRecommendLoaded()
    }

    override fun onRecommendVisible(articleId: String) {
        firebaseAnalyticsManager.trackRecommendVisible(articleId)
    }

    override fun onRecommendOpenArticle(articleId: String) {
        firebaseAnalyticsManager.trackRecommendOpenArticle(articleId)
    }
}
