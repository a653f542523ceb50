/*
 * Binds an article to a recommendations view by loading recommendations for the article's share
 * URL.
 */
package com.solrodor.news.ui.article.fragment.adapter.holder

import recommendations.ui.RecommendationsView
import com.solrodor.library.data.data.ArticleUi
import com.solrodor.library.data.data.Content

class RecommendationViewHolder(private val recommendationViewLayout: RecommendationsView) : ArticleClickHolder<RecommendationsView>(recommendationViewLayout) {

	override fun bind(ui: ArticleUi?, content: Content?) {
		// With no article, nothing is loaded and the view keeps whatever it showed before.
		ui ?: return
		recommendationViewLayout.loadRecommendations(ui.shareUrl)
	}
}
