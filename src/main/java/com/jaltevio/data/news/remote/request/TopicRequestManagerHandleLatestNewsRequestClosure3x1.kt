package com.jaltevio.data.news.remote.request

import events.ArticleEvent
import events.EventBus
import kotlinx.coroutines.CoroutineScope

/**
 * Publishes events when latest news requests are made
 */
internal class TopicRequestManagerHandleLatestNewsRequestClosure3x1 : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        EventBus.publish(ArticleEvent.LatestNews.Requested)
    }
}
