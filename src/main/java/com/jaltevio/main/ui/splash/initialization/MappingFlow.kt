package com.jaltevio.main.ui.splash.initialization

import com.jaltevio.main.ui.splash.initialization.InitializationStore.State

internal class MappingFlow(
    private val upstream: oo.g_2<Event>,
    private val viewModel: InitializationViewModel,
): oo.g_2<State> {
    override suspend fun collect(
        collector: oo.h_2<State>,
    ) = upstream.collect(
        MappingCollector(
            collector = collector,
            viewModel = viewModel,
        )
    )
}
