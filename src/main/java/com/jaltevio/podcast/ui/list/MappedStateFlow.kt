package com.jaltevio.podcast.ui.list

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

// Maps the view's events to store intents as they are collected.
internal class MappedStateFlow(private val source: Flow<PodcastsListIntent>, private val model: PodcastsShowsListViewModel) : Flow<Event.Intent> {

    override suspend fun collect(collector: FlowCollector<Event.Intent>) {
        source.collect(MappingCollector(collector, model))
    }
}
