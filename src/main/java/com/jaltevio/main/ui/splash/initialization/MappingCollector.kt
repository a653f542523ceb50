/*
 * Wraps a downstream collector so that each InitializationEvent is turned into a State by the view
 * model's stateMapper and then emitted downstream.
 */
package com.jaltevio.main.ui.splash.initialization

import com.jaltevio.main.ui.splash.initialization.InitializationStore.State

internal class MappingCollector(
    private val collector: kotlinx.coroutines.flow.FlowCollector<State>,
    private val viewModel: InitializationViewModel,
): kotlinx.coroutines.flow.FlowCollector<InitializationEvent> {
    override suspend fun emit(value: InitializationEvent) = collector.emit(
        viewModel
            .stateMapper
            .invoke(
                value,
            ),
    )
}
