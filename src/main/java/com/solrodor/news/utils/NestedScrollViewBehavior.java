/*
 * Coordinator behaviour that reports the direction of nested vertical scrolls to a listener, which
 * must not be null.
 */
package com.solrodor.news.utils;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

public class NestedScrollViewBehavior<V extends View> extends CoordinatorLayout.Behavior<V>
{
	private final ScrollListener scrollListener;

	public interface ScrollListener
	{
		void onScrollUp();

		void onScrollDown();
	}

	public NestedScrollViewBehavior( ScrollListener scrollListener )
	{
		this.scrollListener = scrollListener;
	}

	@Override
	public void onNestedScroll( CoordinatorLayout coordinatorLayout, V child, View target,
			int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed,
			int type)
	{
		// Called for every scroll step. Positive consumed dy means the content moved toward its
		// end and fires onScrollDown; negative fires onScrollUp; zero fires nothing.
		if ( dyConsumed > 0 )
		{
			scrollListener.onScrollDown();
		}
		else if ( dyConsumed < 0 )
		{
			scrollListener.onScrollUp();
		}
	}

	@Override
	public boolean onStartNestedScroll( CoordinatorLayout coordinatorLayout, @NonNull V child,
			@NonNull View directTargetChild, @NonNull View target, int nestedScrollAxes, int type)
	{
		// Accepts only purely vertical nested scrolls; other axes fall back to the base
		// behaviour's answer.
		return nestedScrollAxes == View.SCROLL_AXIS_VERTICAL
				|| super.onStartNestedScroll( coordinatorLayout,
						child,
						directTargetChild,
						target,
						nestedScrollAxes,
				        type);
	}
}
