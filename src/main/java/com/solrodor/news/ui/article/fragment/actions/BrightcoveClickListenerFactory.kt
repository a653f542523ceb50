/*
 * Builds a BrightcoveShareHandler bound to the dispatcher's presenter on each invocation.
 */
package com.solrodor.news.ui.article.fragment.actions

internal class BrightcoveClickListenerFactory(private val dispatcher: ClickEventDispatcher) : () -> BrightcoveShareHandler {
    override fun invoke(): BrightcoveShareHandler = BrightcoveShareHandler(dispatcher.controller)
}
