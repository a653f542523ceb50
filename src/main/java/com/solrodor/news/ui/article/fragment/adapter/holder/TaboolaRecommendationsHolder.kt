/*
 * Fills a recommendations container for an article. Each bind fetches the recommendations on a new
 * background thread and posts the result to the container's UI thread. There, a result from an
 * older bind is dropped, an empty result hides the container, and any other result is bound
 * together with a link click listener.
 */
package com.solrodor.news.ui.article.fragment.adapter.holder

import app.taboola.ui.TaboolaContainerView
import com.solrodor.library.data.data.ArticleUi
import com.solrodor.library.data.data.Content
import com.jaltevio.taboola.data.TaboolaApi
import com.jaltevio.taboola.data.TaboolaRecommendation

class TaboolaRecommendationsHolder(
	private val repository: TaboolaApi,
	private val taboolaContainer: TaboolaContainerView
) : ArticleClickHolder<TaboolaContainerView>(taboolaContainer) {

	private val clickListener = TaboolaLinkClickListener(this)

	/**
	 * Counts binds, so a posted result is applied only if no later bind has happened since its
	 * fetch started.
	 */
	private var bindGeneration = 0

	override fun bind(ui: ArticleUi?, content: Content?) = taboolaContainer.run {
		val generation = ++bindGeneration
		val shareUrl = ui?.shareUrl
		Thread {
			// Any failure, including an error rethrown by blockingGet, becomes an empty list and
			// so hides the container.
			val recommendations = runCatching { fetchRecommendations(shareUrl) }.getOrDefault(emptyList())
			post {
				// Example: bind A takes generation 1, then bind B takes 2 before A's fetch
				// finishes. When A's result is posted it sees 1 != 2 and returns, so only B's
				// result is applied, whichever arrives first.
				if (generation != bindGeneration) return@post
				if (recommendations.isEmpty()) hide()
				else {
					bindRecommendations(recommendations)
					setClickLinkListener(clickListener)
				}
			}
		}.start()
	}

	// Blocks until the repository has returned the recommendations.
	private fun fetchRecommendations(shareUrl: String?): List<TaboolaRecommendation> {
		// A null or empty URL skips the repository call and yields an empty list, which bind turns
		// into hide().
		shareUrl ?: return emptyList()
		if (shareUrl.isEmpty()) return emptyList()
		// blockingGet runs on the calling thread, so this is called off the main thread;
		// errors are rethrown.
		return repository.getRecommendation(shareUrl).blockingGet()
	}
}
