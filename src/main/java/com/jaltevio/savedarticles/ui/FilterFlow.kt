/*
 * Wraps an article event flow so that each collection yields only topic-loading Changed events,
 * filtered as they arrive.
 */
package com.jaltevio.savedarticles.ui

import events.ArticleEvent
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class FilterFlow(
    private val flow: Flow<ArticleEvent>,
) : Flow<ArticleEvent> {

    override suspend fun collect(collector: FlowCollector<ArticleEvent>) {
        flow.collect(FilterCollector(collector))
    }
}
