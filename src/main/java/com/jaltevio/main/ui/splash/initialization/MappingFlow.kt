/*
 * A cold Flow of State: each collect call collects the event upstream through a new
 * MappingCollector, so no mapping happens until something collects.
 */
package com.jaltevio.main.ui.splash.initialization

import com.jaltevio.main.ui.splash.initialization.InitializationStore.State

internal class MappingFlow(
    private val upstream: kotlinx.coroutines.flow.Flow<InitializationEvent>,
    private val viewModel: InitializationViewModel,
): kotlinx.coroutines.flow.Flow<State> {
    override suspend fun collect(
        collector: kotlinx.coroutines.flow.FlowCollector<State>,
    ) = upstream.collect(
        MappingCollector(
            collector = collector,
            viewModel = viewModel,
        )
    )
}
