/*
 * Opens the paywall in the parent wrapper once a scroll value reaches the 25% depth threshold,
 * then cancels the fragment's paywall job; lower values do nothing.
 */
package com.jaltevio.article.ui.detail

import com.jaltevio.article.ui.wrapper.ArticleWrapperFragment
import kotlinx.coroutines.flow.FlowCollector
import tracking.ScrollDepth
import trigger.Paywall

internal class ParentScrollCollector(
    private val fragment: ArticleDetailFragment,
    private val trigger: Paywall.PaywallTrigger,
) : FlowCollector<Int> {
    override suspend fun emit(value: Int) {
        if (value >= ScrollDepth.SCROLL_25_PERCENT.threshold()) {
            (fragment.parentFragment as ArticleWrapperFragment).openPaywall(trigger)
            fragment.getPaywallJobOf()?.cancel()
        }
    }
}
