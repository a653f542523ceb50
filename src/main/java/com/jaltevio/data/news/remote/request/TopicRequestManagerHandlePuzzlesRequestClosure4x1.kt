/*
 * Suspend function over a coroutine scope that reports one captured puzzle failure to the event
 * bus.
 */
package com.jaltevio.data.news.remote.request

import events.ArticleEvent
import events.EventBus
import kotlinx.coroutines.CoroutineScope

/**
 * Publishes events when puzzle requests fail
 */
internal class TopicRequestManagerHandlePuzzlesRequestClosure4x1(
    private val throwable: Throwable
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Each invocation republishes the same throwable.
        EventBus.publish(ArticleEvent.Puzzles.Failed(throwable))
    }
}
