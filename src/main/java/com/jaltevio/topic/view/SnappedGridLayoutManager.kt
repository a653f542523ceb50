/*
 * Adds snapToPosition to a grid layout manager; it smooth-scrolls the RecyclerView until the
 * target item's top lines up with the list's top. Each call builds a new scroller, which uses the
 * manager's own scroll vector to pick the direction.
 */
package com.jaltevio.topic.view

import android.content.Context
import android.graphics.PointF
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView

class SnappedGridLayoutManager(context: Context?, spanCount: Int) : GridLayoutManager(context, spanCount) {

    fun snapToPosition(recyclerView: RecyclerView, position: Int) {
        val smoothScroller = SnapSmoothScroller(recyclerView.context)
        smoothScroller.targetPosition = position
        startSmoothScroll(smoothScroller)
    }

    private inner class SnapSmoothScroller(context: Context) : LinearSmoothScroller(context) {
        override fun computeScrollVectorForPosition(targetPosition: Int): PointF? {
            return this@SnappedGridLayoutManager.computeScrollVectorForPosition(targetPosition)
        }

        /**
         * SNAP_TO_START keeps scrolling until the item's top edge meets the list's top, rather
         * than stopping once the item is visible.
         */
        override fun getVerticalSnapPreference(): Int {
            return SNAP_TO_START
        }
    }
}
