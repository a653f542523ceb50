package com.jaltevio.data.news.remote.request

import events.ArticleEvent
import events.EventBus
import kotlinx.coroutines.CoroutineScope

/**
 * Publishes event when loading starts for a specific topic
 */
internal class TopicRequestManagerNotifyLoadingStartedClosure(
    private val topicKey: String
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        EventBus.publish(ArticleEvent.TopicLoading.Changed(topicKey, true))
    }
}
