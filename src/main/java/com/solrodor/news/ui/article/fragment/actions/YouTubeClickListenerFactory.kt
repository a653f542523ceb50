/*
 * Builds a YoutubeShareHandler bound to the dispatcher's presenter on each invocation.
 */
package com.solrodor.news.ui.article.fragment.actions

internal class YouTubeClickListenerFactory(private val dispatcher: ClickEventDispatcher) : () -> YoutubeShareHandler {
    override fun invoke(): YoutubeShareHandler = YoutubeShareHandler(dispatcher.controller)
}
