package com.jaltevio.main.ui.splash.initialization

import com.jaltevio.main.ui.splash.initialization.InitializationStore.State

internal object StateMapper: (Event) -> State {
    override fun invoke(
        event: Event,
    ): State = when (event) {
        Event.Start -> State.Ready
    }
}
