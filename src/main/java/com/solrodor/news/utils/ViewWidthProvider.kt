/*
 * Caches measured widths of views by string id, separately for portrait and landscape.
 * registerView attaches a one-shot layout listener only when the current orientation has no
 * positive width yet. That listener calls recordViewWidth, after which getViewWidth returns the
 * stored width. Orientation comes from an injectable function, OrientationGetter by default.
 */
package com.solrodor.news.utils

import android.content.res.Configuration.ORIENTATION_LANDSCAPE
import android.content.res.Configuration.ORIENTATION_PORTRAIT
import android.content.res.Resources
import android.view.View

interface ViewWidthProvider {

    fun registerView(viewId: String, view: View)

    fun getViewWidth(resources: Resources, viewId: String): Int

    data class ViewWidth(val portraitWidth: Int = -1, val landscapeWidth: Int = -1)

    class ViewWidthProviderImpl(
        private val orientation: (Resources) -> Int = OrientationGetter
    ) : ViewWidthProvider {

        private val widths = mutableMapOf<String, ViewWidth>()

        /**
         * Returns 0 for an id that was never recorded, otherwise the stored width for the current
         * orientation.
         */
        override fun getViewWidth(resources: Resources, viewId: String): Int {
            return widths[viewId]?.let { widths ->
                selectWidthForResources(widths, resources)
            } ?: 0
        }

        override fun registerView(viewId: String, view: View) {
            val resources = view.resources
            if (getViewWidth(resources, viewId) > 0) {
                return // the value is already calculated for the current orientation
            }

            view.viewTreeObserver.addOnGlobalLayoutListener(
                ViewWidthLayoutListener(this, resources, viewId, view)
            )
        }

        fun recordViewWidth(resources: Resources, viewId: String, width: Int) {
            // Replaces the entry but carries over the other orientation's width, using 0 if none
            // was stored. Recording 1080 in portrait for a new id gives ViewWidth(1080, 0).
            // Recording 1920 after rotating then gives ViewWidth(1080, 1920). Orientations other
            // than portrait or landscape throw.
            widths[viewId] = when (val orientation = getOrientation(resources)) {
                ORIENTATION_PORTRAIT -> ViewWidth(width, landscapeWidthOf(viewId))
                ORIENTATION_LANDSCAPE -> ViewWidth(portraitWidthOf(viewId), width)
                else -> throw IllegalArgumentException("Unknown orientation $orientation")
            }
        }

        private fun landscapeWidthOf(viewId: String): Int {
            return widths[viewId]?.let { it.landscapeWidth } ?: 0
        }

        private fun portraitWidthOf(viewId: String): Int {
            return widths[viewId]?.let { it.portraitWidth } ?: 0
        }

        private fun selectWidthForResources(viewWidth: ViewWidth, resources: Resources): Int {
            return selectWidthForOrientation(viewWidth, getOrientation(resources))
        }

        private fun selectWidthForOrientation(viewWidth: ViewWidth, orientation: Int): Int {
            return when (orientation) {
                ORIENTATION_PORTRAIT -> viewWidth.portraitWidth
                ORIENTATION_LANDSCAPE -> viewWidth.landscapeWidth
                else -> throw IllegalArgumentException("Unknown orientation $orientation")
            }
        }

        private fun getOrientation(resources: Resources): Int {
            return orientation(resources)
        }

    }

}
