/*
 * Opens the single-article screen for a selected recommendation, starting it from the held
 * activity with the article id.
 */
package com.solrodor.news.recommendations

import android.app.Activity
import app.recommendations.NavigationTarget
import com.solrodor.news.ui.article.single.SingleArticleActivity

class RecommendationNavigator(private val activity: Activity) : NavigationTarget {

    override fun onItemSelected(articleId: String) {
        activity.startActivity(SingleArticleActivity.createIntentForId(activity, articleId))
    }
}
