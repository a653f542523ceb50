/*
 * One-shot layout listener that reports a view's measured width to ViewWidthProviderImpl after
 * layout, then unregisters itself.
 */
package com.solrodor.news.utils

import android.content.res.Resources
import android.view.View
import android.view.ViewTreeObserver

class ViewWidthLayoutListener(
    private val viewWidthProvider: ViewWidthProvider.ViewWidthProviderImpl,
    private val resources: Resources,
    private val viewId: String,
    private val view: View
) : ViewTreeObserver.OnGlobalLayoutListener {

    override fun onGlobalLayout() {
        viewWidthProvider.recordViewWidth(resources, viewId, view.measuredWidth)
        // Removal stops later layout passes from recording the width again.
        view.viewTreeObserver.removeOnGlobalLayoutListener(this)
    }

}
