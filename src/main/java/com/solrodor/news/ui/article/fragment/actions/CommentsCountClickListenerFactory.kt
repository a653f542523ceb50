/*
 * Builds a new TextLinkHandler on each call, for lazy creation.
 */
package com.solrodor.news.ui.article.fragment.actions

internal object CommentsCountClickListenerFactory : () -> TextLinkHandler {
    override fun invoke(): TextLinkHandler = TextLinkHandler()
}
