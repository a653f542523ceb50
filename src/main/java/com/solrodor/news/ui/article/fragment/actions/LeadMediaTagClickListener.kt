/*
 * Forwards a lead media tag click to the presenter's onTagClicked with the clicked view; a null
 * view is ignored and nothing is called.
 */
package com.solrodor.news.ui.article.fragment.actions

import android.view.View
import com.solrodor.news.ui.article.fragment.ArticleContentPresenter
import com.solrodor.news.ui.article.fragment.adapter.holder.ArticleClickHolder

internal class LeadMediaTagClickListener(private val controller: ArticleContentPresenter) : ArticleClickHolder.ViewClickCallback {

    override fun onClick(view: View?) {
        view?.let { controller.onTagClicked(it) }
    }
}
