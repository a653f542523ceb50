/*
 * Bundles the recommendations dependencies. Navigation is built per Activity through a factory
 * function. articleIdMapper turns a content type string into an article id.
 */
package app.recommendations

import android.app.Activity
import recommendations.data.RecommendationsRepository
import app.util.SchedulerProvider

data class RecommendationsConfig(
    val repository: RecommendationsRepository,
    val schedulerProvider: SchedulerProvider,
    val analytics: RecommendationsAnalytics,
    val navigationProvider: (activity: Activity) -> NavigationTarget,
    val articleIdMapper: (contentType: String) -> String
)
