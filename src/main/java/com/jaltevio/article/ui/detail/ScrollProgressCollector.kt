/*
 * Once a scroll value reaches the 25% depth threshold, forwards the stored paywall state and
 * position to the fragment and cancels its paywall job; lower values are ignored.
 */
package com.jaltevio.article.ui.detail

import kotlinx.coroutines.flow.FlowCollector
import paywall.PaywallState
import tracking.ScrollDepth

internal class ScrollProgressCollector(
    private val fragment: ArticleDetailFragment,
    private val state: PaywallState,
    private val position: Int?,
) : FlowCollector<Int> {
    override suspend fun emit(value: Int) {
        if (value >= ScrollDepth.SCROLL_25_PERCENT.threshold()) {
            fragment.forwardWrapperState(state, position)
            fragment.getPaywallJobOf()?.cancel()
        }
    }
}
