/*
 * Opens links clicked in the container through the holder's context when that context is a
 * LinkHandler; otherwise the click is dropped.
 */
package com.solrodor.news.ui.article.fragment.adapter.holder

import app.taboola.ui.TaboolaContainerView
import com.solrodor.news.utils.LinkHandler

class TaboolaLinkClickListener(
		private val holder: TaboolaRecommendationsHolder
) : TaboolaContainerView.ContainerClickLinkListener {

	override fun onLinkClick(url: String?) {
		(holder.itemView.context as? LinkHandler)?.openLink(url, true)
	}
}
