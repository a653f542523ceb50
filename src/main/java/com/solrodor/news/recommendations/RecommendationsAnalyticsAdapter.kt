/*
 * Forwards recommendation analytics to the session component's SignInActions, passing the selected
 * article id through unchanged.
 */
package com.solrodor.news.recommendations

import app.recommendations.RecommendationsAnalytics
import com.solrodor.news.analytics.SessionComponent

class RecommendationsAnalyticsAdapter(private val analytics: SessionComponent.SignInActions) : RecommendationsAnalytics {

    override fun onRecommendationsShown() {
        analytics.onRecommendLoaded()
    }

    override fun onArticleSelected(articleId: String) {
        analytics.onRecommendOpenArticle(articleId)
    }
}
