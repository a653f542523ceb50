/*
 * Swipe-to-dismiss behaviour that takes its layout dependencies, and its reactions to dependency
 * changes, from a ScrollingFABBehavior it creates with the given context and no attribute set.
 */
package com.solrodor.news.utils;

import android.content.Context;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.behavior.SwipeDismissBehavior;

public class ScrollingAndSwipeDismissBehavior extends SwipeDismissBehavior<View> {

    private final ScrollingFABBehavior fabBehavior;

    public ScrollingAndSwipeDismissBehavior(Context context) {
        fabBehavior = new ScrollingFABBehavior(context, null);
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, View child, View dependency) {
        // Both dependency callbacks defer entirely to the inner behaviour, while swipe handling
        // comes from the base class.
        return fabBehavior.layoutDependsOn(parent, child, dependency);
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, View child, View dependency) {
        return fabBehavior.onDependentViewChanged(parent, child, dependency);
    }
}
