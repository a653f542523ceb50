package com.jaltevio.data.news.remote.request

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Passes on only upstream requests with a valid URL whose topic is not already loading
 */
internal class TopicRequestManagerInitRequestsSubjectInvokeSuspendInlinedFilterClosure1x1(
    private val upstream: Flow<TopicRequest.Input>,
    private val manager: TopicRequestManager
) : Flow<TopicRequest.Input> {
    override suspend fun collect(collector: FlowCollector<TopicRequest.Input>) {
        upstream.collect(FilteringRequestCollector(collector, manager))
    }
}
