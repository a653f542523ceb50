/*
 * Turns each view event into a store State, so a refresh click becomes Ready.
 */
package com.jaltevio.main.ui.splash.initialization

import com.jaltevio.main.ui.splash.initialization.InitializationStore.State

internal object StateMapper: (InitializationEvent) -> State {
    override fun invoke(
        event: InitializationEvent,
    ): State = when (event) {
        InitializationEvent.RefreshClicked -> State.Ready
    }
}
