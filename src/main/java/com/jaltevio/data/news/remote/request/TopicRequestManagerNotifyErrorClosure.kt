/*
 * Suspend function over a coroutine scope that publishes a topic-loading error for one topic key.
 */
package com.jaltevio.data.news.remote.request

import events.ArticleEvent
import events.EventBus
import kotlinx.coroutines.CoroutineScope

/**
 * Publishes events when topic loading fails
 */
internal class TopicRequestManagerNotifyErrorClosure(
    private val topicKey: String,
    private val isClientError: Boolean,
    private val isConnectionError: Boolean
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // The two flags are forwarded as captured; nothing here makes them exclusive.
        EventBus.publish(ArticleEvent.TopicLoading.Error(topicKey, isClientError, isConnectionError))
    }
}
