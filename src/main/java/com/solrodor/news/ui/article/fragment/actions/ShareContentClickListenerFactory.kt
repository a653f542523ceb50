/*
 * Builds a new ArticleOpenHandler on each call, for lazy creation.
 */
package com.solrodor.news.ui.article.fragment.actions

internal object ShareContentClickListenerFactory : () -> ArticleOpenHandler {
    override fun invoke(): ArticleOpenHandler = ArticleOpenHandler()
}
