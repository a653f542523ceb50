/*
 * Keeps Snackbars placed just above the view this behavior is set on, inside the same
 * CoordinatorLayout. The anchoring is done as a side effect of layoutDependsOn, which the
 * coordinator calls for each sibling. The method still returns the superclass's answer.
 */
package com.jaltevio.sharedui.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.material.snackbar.Snackbar

internal class BottomNavigationBehavior<V : View>(context: Context?, attrs: AttributeSet?) :
    CoordinatorLayout.Behavior<V>(context, null) {

    private fun anchorSnackbar(child: View, snackbarLayout: View) {
        if (snackbarLayout.layoutParams is CoordinatorLayout.LayoutParams) {
            val params = snackbarLayout.layoutParams as CoordinatorLayout.LayoutParams
            // Rewrites the params only when the anchor differs, so later calls change nothing.
            // With both anchor gravity and gravity set to TOP, the Snackbar sits on the child's
            // top edge, centred horizontally.
            if (params.anchorId != child.id) {
                params.anchorId = child.id
                params.anchorGravity = Gravity.TOP or Gravity.CENTER_HORIZONTAL
                params.gravity = Gravity.TOP or Gravity.CENTER_HORIZONTAL
            }
        }
    }

    override fun layoutDependsOn(parent: CoordinatorLayout, child: V, dependency: View): Boolean {
        if (dependency is Snackbar.SnackbarLayout) {
            anchorSnackbar(child, dependency)
        }
        // The base returns false, so the child is not treated as dependent; the anchor in the
        // layout params alone positions the Snackbar.
        return super.layoutDependsOn(parent, child, dependency)
    }
}
