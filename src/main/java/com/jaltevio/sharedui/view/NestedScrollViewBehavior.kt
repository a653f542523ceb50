/*
 * A Coordinator behavior that takes on every nested scroll along the vertical axis alone. It
 * passes a nested scroll on to the base class only when the scrolling view moved vertically.
 * Subclasses can build on it by overriding the base hooks.
 */
package com.jaltevio.sharedui.view

import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout

open class NestedScrollViewBehavior<V : View>: CoordinatorLayout.Behavior<V>() {

    override fun onNestedScroll(coordinatorLayout: CoordinatorLayout, child: V,
                                target: View, dxConsumed: Int, dyConsumed: Int,
                                dxUnconsumed: Int, dyUnconsumed: Int, type: Int, consumed: IntArray)
    {
        // Both branches make the same call, so the base is skipped only when dyConsumed is 0, for
        // example a scroll where the target took no vertical distance.
        if (dyConsumed > 0) {
            super.onNestedScroll(coordinatorLayout, child, target, dxConsumed, dyConsumed,
                    dxUnconsumed, dyUnconsumed, type, consumed)
        }
        else if(dyConsumed < 0) {
            super.onNestedScroll(coordinatorLayout, child, target, dxConsumed, dyConsumed,
                    dxUnconsumed, dyUnconsumed, type, consumed)
        }
    }

    // Always accepts vertical nested scrolls
    override fun onStartNestedScroll(coordinatorLayout: CoordinatorLayout, child: V,
                                     directTargetChild: View, target: View,
                                     axes: Int, type: Int): Boolean {
        // Only an exact vertical axis is accepted; a combined vertical and horizontal flag goes to
        // super, which returns false by default.
        return if (axes == CoordinatorLayout.SCROLL_AXIS_VERTICAL) true
        else super.onStartNestedScroll(coordinatorLayout, child, directTargetChild, target,
                axes, type)
    }
}
