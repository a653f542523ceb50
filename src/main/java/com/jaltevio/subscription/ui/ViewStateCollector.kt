/*
 * Acts as a suspending block that takes a CoroutineScope. Each state from the fragment's view
 * model passes through emitState and renderState to the fragment's render method.
 */
package com.jaltevio.subscription.ui

import com.jaltevio.subscription.ui.view.SubscriptionViewState
import kotlinx.coroutines.CoroutineScope

// Collects the view model's state and renders every emitted view state.
internal class ViewStateCollector(private val fragment: SubscriptionDialogFragment) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Collecting suspends until the flow completes or the coroutine is cancelled.
        fragment.viewModel.state.collect { emitState(it) }
    }

    private fun emitState(viewState: SubscriptionViewState) {
        renderState(viewState)
    }

    private fun renderState(viewState: SubscriptionViewState) {
        fragment.render(viewState)
    }
}
