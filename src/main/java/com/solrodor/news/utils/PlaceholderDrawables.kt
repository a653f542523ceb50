/*
 * Produces solid-colour rectangular placeholder drawables for images that have not loaded yet. The
 * generic placeholder uses the large logo dimensions. A per-view placeholder takes its width from
 * the ViewWidthProvider and its height from the fallback aspect ratio. The provider learns a width
 * once a view registered through measureView has been laid out. Until then, per-view placeholders
 * fall back to the logo size.
 */
package com.solrodor.news.utils

import android.content.res.Resources
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.RectShape
import android.view.View
import androidx.core.content.res.ResourcesCompat
import com.walesonline.R

interface PlaceholderDrawables {

    fun measureView(viewId: String, view: View)

    fun createPlaceholder(resources: Resources, theme: Resources.Theme): Drawable

    fun createViewPlaceholder(
            resources: Resources,
            theme: Resources.Theme,
            viewId: String,
            fallbackWidth: Int,
            fallbackHeight: Int,
            colorResId: Int
    ): Drawable

    class DefaultPlaceholderDrawables(private val viewWidthProvider: ViewWidthProvider) : PlaceholderDrawables {

        override fun measureView(viewId: String, view: View) {
            return viewWidthProvider.registerView(viewId, view)
        }

        override fun createViewPlaceholder(
                resources: Resources,
                theme: Resources.Theme,
                viewId: String,
                fallbackWidth: Int,
                fallbackHeight: Int,
                colorResId: Int
        ): Drawable {
            val color = ResourcesCompat.getColor(resources, colorResId, theme)
            // measuredWidth is 0 while the view has not been measured in the current orientation,
            // which makes computeScaledSize use the logo dimensions.
            val size = computeScaledSize(
                    resources = resources,
                    fallbackWidth = fallbackWidth,
                    fallbackHeight = fallbackHeight,
                    measuredWidth = viewWidthProvider.getViewWidth(resources, viewId)
            )
            return createColorDrawable(
                    color = color,
                    width = size[0],
                    height = size[1]
            )
        }

        override fun createPlaceholder(resources: Resources, theme: Resources.Theme): Drawable {
            return createColorDrawable(
                    color = ResourcesCompat.getColor(resources, R.color.placeholder_color, theme),
                    width = resources.getDimensionPixelSize(R.dimen.placeholder_logo_large_width),
                    height = resources.getDimensionPixelSize(R.dimen.placeholder_logo_large_height)
            )
        }

        /**
         * Setting the intrinsic width and height gives the shape its reported size. The colour
         * reaches the rectangle through an ADD colour filter rather than through the paint colour.
         */
        private fun createColorDrawable(color: Int, width: Int, height: Int): ShapeDrawable {
            return ShapeDrawable().also {
                it.shape = RectShape()
                it.setColorFilter(color, PorterDuff.Mode.ADD)
                it.intrinsicWidth = width
                it.intrinsicHeight = height
                it.invalidateSelf()
            }
        }

        private fun computeScaledSize(
                resources: Resources,
                fallbackWidth: Int,
                fallbackHeight: Int,
                measuredWidth: Int
        ): IntArray {
            // Returns width and height in that order. With a measured width, the fallback
            // dimensions only supply the aspect ratio: a 16 x 9 fallback and a measured 1080 give
            // 1080 x 607, because 9720 / 16 truncates. Any non-positive input, including the
            // unmeasured width of 0, yields the large logo size instead. That branch also keeps
            // the division from hitting zero.
            return IntArray(2).apply {
                when {
                    fallbackWidth <= 0 || fallbackHeight <= 0 || measuredWidth <= 0 -> {
                        this[0] = resources.getDimensionPixelSize(R.dimen.placeholder_logo_large_width)
                        this[1] = resources.getDimensionPixelSize(R.dimen.placeholder_logo_large_height)
                    }
                    else -> {
                        this[0] = measuredWidth
                        this[1] = (measuredWidth * fallbackHeight) / fallbackWidth
                    }
                }
            }
        }

    }

}
