/*
 * Passes on to the wrapped collector only topic-loading Changed article events and silently drops
 * every other value.
 */
package com.jaltevio.savedarticles.ui

import events.ArticleEvent
import kotlinx.coroutines.flow.FlowCollector

internal class FilterCollector<T>(
    private val collector: FlowCollector<T>,
) : FlowCollector<T> {

    override suspend fun emit(value: T) {
        if ((value as? ArticleEvent.TopicLoading.Changed) != null) {
            collector.emit(value as T)
        }
    }
}
