package com.jaltevio.data.news.remote.request

import events.ArticleEvent
import events.EventBus
import kotlinx.coroutines.CoroutineScope

/**
 * Publishes event when loading is finished for a specific topic
 */
internal class TopicRequestManagerNotifyLoadingFinishedClosure(
    private val topicKey: String
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        EventBus.publish(ArticleEvent.TopicLoading.Changed(topicKey, false))
        EventBus.publish(ArticleEvent.Finished)
    }
}
