package com.jaltevio.main.ui.splash.initialization

import com.jaltevio.main.ui.splash.initialization.InitializationStore.State

internal class MappingCollector(
    private val collector: oo.h_2<State>,
    private val viewModel: InitializationViewModel,
): oo.h_2<Event> {
    override suspend fun emit(value: Event) = collector.emit(
        viewModel
            .stateMapper
            .invoke(
                value,
            ),
    )
}
