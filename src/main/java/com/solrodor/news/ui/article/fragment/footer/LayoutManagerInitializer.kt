/*
 * Supplies the owning scroll listener's layout manager from its view, read when the lazy value is
 * first requested.
 */
package com.solrodor.news.ui.article.fragment.footer

import androidx.recyclerview.widget.LinearLayoutManager

internal class LayoutManagerInitializer(private val owner: ArticleReadScrollListener) : () -> LinearLayoutManager {
    override fun invoke(): LinearLayoutManager = owner.view.layoutManager
}
