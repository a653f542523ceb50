/*
 * Slides the attached view down out of sight as its AppBarLayout dependency scrolls away. The
 * coordinator registers the app bar through layoutDependsOn, then calls onDependentViewChanged on
 * each app bar move, which sets the translation from the app bar's position and a scroll range
 * computed once.
 */
package com.jaltevio.topic.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.material.appbar.AppBarLayout
import util.ScrollRangeCalculator

/**
 * Moves the FAB out of the screen in proportion to how far the AppBarLayout has been scrolled.
 */
class ScrollingFABBehavior(context: Context, attrs: AttributeSet) : CoordinatorLayout.Behavior<View>(context, attrs) {

    private val scrollRange = ScrollRangeCalculator.calculate(context.resources, context.theme)

    override fun layoutDependsOn(parent: CoordinatorLayout, fab: View, dependency: View) = dependency is AppBarLayout

    override fun onDependentViewChanged(
        parent: CoordinatorLayout,
        fab: View,
        dependency: View
    ): Boolean {
        if (dependency is AppBarLayout) {
            val lp = fab.layoutParams as CoordinatorLayout.LayoutParams
            val fabBottomMargin = lp.bottomMargin
            val distanceToScroll = fab.height + fabBottomMargin
            // The app bar's y turns negative as it scrolls up. With a 56 px range and y = -28, the
            // ratio is -0.5, so a 40 px tall view with a 16 px bottom margin moves 28 px down.
            val ratio = dependency.y / scrollRange
            val translationY = -distanceToScroll * ratio
            fab.translationY = translationY
        }
        return true
    }
}
