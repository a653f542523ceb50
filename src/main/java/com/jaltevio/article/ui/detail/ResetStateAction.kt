/*
 * Resets the wrapper's paywall state unless position is exactly 0, so position 3 or null resets
 * and position 0 leaves it alone.
 */
package com.jaltevio.article.ui.detail

import com.jaltevio.article.ui.wrapper.ArticleWrapperFragment
import paywall.PaywallState

internal class ResetStateAction(
    private val position: Int?,
    private val wrapper: ArticleWrapperFragment,
) : () -> Unit {
    override fun invoke() {
        if (position == null || position != 0) {
            wrapper.setPaywallState(PaywallState.Reset)
        }
    }
}
