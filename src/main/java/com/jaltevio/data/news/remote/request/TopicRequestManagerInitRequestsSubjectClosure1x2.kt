package com.jaltevio.data.news.remote.request

import kotlinx.coroutines.flow.FlowCollector

/**
 * Collects topic requests and delegates handling to the request manager
 */
internal class TopicRequestManagerInitRequestsSubjectClosure1x2(
    private val manager: TopicRequestManager
) : FlowCollector<TopicRequest.Input> {
    /**
     * Processes a topic request by delegating to the request manager
     */
    override suspend fun emit(value: TopicRequest.Input) {
        manager.handleRequest(value)
    }
}
