/*
 * An Rx Action that reports tagByMistake to the bookmark tracker with the tag's name and the
 * article's id, using the tap handler's analytics module.
 */
package com.solrodor.news.bookmarks.ui.list

import com.solrodor.library.data.data.ArticleUi
import com.solrodor.library.data.data.Tag
import io.reactivex.functions.Action

class ArticleTagTracker(private val tapHandler: ArticleTapHandler,
                        private val article: ArticleUi,
                        private val tag: Tag) : Action {
  override fun run() {
    tapHandler.analyticsModule.bookmarkTracker.tagByMistake(tag.name, article.articleId)
  }
}
