/*
 * Wraps a downstream collector so that each incoming intent is converted by the view model's
 * eventMapper before it is forwarded.
 */
package com.jaltevio.podcast.ui.list

import kotlinx.coroutines.flow.FlowCollector

internal class MappingCollector(
    private val collector: FlowCollector<Event.Intent>,
    private val model: PodcastsShowsListViewModel
) : FlowCollector<PodcastsListIntent> {
    override suspend fun emit(value: PodcastsListIntent) {
        collector.emit(model.eventMapper.invoke(value))
    }
}
