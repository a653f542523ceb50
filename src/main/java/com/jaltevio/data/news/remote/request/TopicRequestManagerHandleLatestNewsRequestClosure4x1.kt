/*
 * Suspend function over a coroutine scope that reports one captured latest-news failure to the
 * event bus.
 */
package com.jaltevio.data.news.remote.request

import events.ArticleEvent
import events.EventBus
import kotlinx.coroutines.CoroutineScope

/**
 * Publishes events when latest news requests fail
 */
internal class TopicRequestManagerHandleLatestNewsRequestClosure4x1(
    private val throwable: Throwable
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // The same throwable is sent on every invocation.
        EventBus.publish(ArticleEvent.LatestNews.Failed(throwable))
    }
}
