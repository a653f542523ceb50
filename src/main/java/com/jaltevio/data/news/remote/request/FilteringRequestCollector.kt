package com.jaltevio.data.news.remote.request

import kotlinx.coroutines.flow.FlowCollector

/**
 * Collector that filters requests based on URL validity and loading state
 */
internal class FilteringRequestCollector(
    private val downstream: FlowCollector<TopicRequest.Input>, private val manager: TopicRequestManager
) : FlowCollector<TopicRequest.Input> {
    override suspend fun emit(value: TopicRequest.Input) {
        if (value.hasValidUrl() && !manager.isLoading(value.topicKey)) {
            downstream.emit(value)
        }
    }
}
