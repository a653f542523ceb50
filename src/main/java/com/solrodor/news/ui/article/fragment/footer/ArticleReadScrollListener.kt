package com.solrodor.news.ui.article.fragment.footer

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.solrodor.library.data.data.ArticleUi
import com.solrodor.news.analytics.SessionComponent
import com.solrodor.news.ui.article.fragment.ArticleView

/**
 * Reports the article read once per listener instance, at the first scroll state change that finds
 * the footer position visible.
 */
internal class ArticleReadScrollListener(
    val view: ArticleView,
    private val articleUi: ArticleUi,
    private val tracker: SessionComponent.ProfileActions
) : RecyclerView.OnScrollListener() {

    /**
     * Looked up lazily and kept, so a later swap of the view's layout manager is not seen.
     */
    private val layoutManager: Lazy<LinearLayoutManager> = lazy(LayoutManagerInitializer(this))

    private var tracked = false

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        if (tracked) {
            return
        }
        val topIndex = layoutManager.value.findFirstVisibleItemPosition()
        val bottomIndex = layoutManager.value.findLastVisibleItemPosition()
        if (topIndex > bottomIndex) {
            return
        }
        // Reports the read only once, for the first visible position that matches
        for (index in topIndex..bottomIndex) {
            if (view.isFooterPosition(index)) {
                tracker.onFooterVisible(articleUi.articleId)
                // Set before leaving so later scroll events return at once and no second report is
                // sent.
                tracked = true
                break
            }
        }
    }
}
