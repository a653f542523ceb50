/*
 * Builds a MediaClickDispatcher bound to the dispatcher's presenter on each invocation.
 */
package com.solrodor.news.ui.article.fragment.actions

internal class LeadMediaClickListenerFactory(private val dispatcher: ClickEventDispatcher) : () -> MediaClickDispatcher {
    override fun invoke(): MediaClickDispatcher = MediaClickDispatcher(dispatcher.controller)
}
