/*
 * Analytics hooks for recommendations being shown and an article being selected.
 */
package app.recommendations

interface RecommendationsAnalytics {
    fun onRecommendationsShown()
    fun onArticleSelected(articleId: String)
}
