/*
 * Shared interpolators and short show and hide animations for views. Each interpolator is created
 * on first request and reused from a static field. The scale pair pops a view in from zero with
 * overshoot, or shrinks and fades it out, over 200 ms. The slide pair fades a view in from, or out
 * to, a vertical offset over 500 ms. Both in-animations return early when ViewUtils reports the
 * view as already shown.
 */
package com.solrodor.news.utils;

import android.animation.Animator;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;

import androidx.interpolator.view.animation.FastOutSlowInInterpolator;

import app.util.ViewUtils;

public class ViewAnimationUtils
{
	private static Interpolator linearInterpolator;
	private static Interpolator accelerateInterpolator;
	private static Interpolator decelerateInterpolator;
	private static Interpolator fastOutSlowInInterpolator;
	private static Interpolator overshootInterpolator;

	public static Interpolator accelerateInterpolator()
	{
		if ( accelerateInterpolator == null )
		{
			accelerateInterpolator = new AccelerateInterpolator();
		}
		return accelerateInterpolator;
	}

	public static Interpolator decelerateInterpolator()
	{
		if ( decelerateInterpolator == null )
		{
			decelerateInterpolator = new DecelerateInterpolator();
		}
		return decelerateInterpolator;
	}

	public static Interpolator fastOutSlowInInterpolator()
	{
		if ( fastOutSlowInInterpolator == null )
		{
			fastOutSlowInInterpolator = new FastOutSlowInInterpolator();
		}
		return fastOutSlowInInterpolator;
	}

	public static Interpolator linearInterpolator()
	{
		if ( linearInterpolator == null )
		{
			linearInterpolator = new LinearInterpolator();
		}
		return linearInterpolator;
	}

	public static Interpolator overshootInterpolator()
	{
		if ( overshootInterpolator == null )
		{
			overshootInterpolator = new OvershootInterpolator();
		}
		return overshootInterpolator;
	}

	public static void scaleIn( final View view )
	{
		if (ViewUtils.isShown(view)) {
			return;
		}

		// Cancelling first stops a running animation, such as a scale-out, from changing scale or
		// alpha after these values are set.
		view.animate().cancel();
		view.setVisibility( View.VISIBLE );
		view.setAlpha( 1f );
		view.setScaleX( 0f );
		view.setScaleY( 0f );

		view.animate().scaleX( 1f ).scaleY( 1f )
				.setDuration( 200 )
				.setInterpolator( overshootInterpolator() )
				.setListener( new ScaleResetListener( view ) );
	}

	public static void scaleOut( View view )
	{
		// A GONE view is skipped. The fade and shrink run without a start call, because a view
		// property animation starts on its own.
		if ( view.getVisibility() == View.GONE )
		{
			return;
		}
		view.animate().alpha( 0f )
				.scaleX( 0.6f ).scaleY( 0.6f )
				.setDuration( 200 )
				.setInterpolator( accelerateInterpolator() )
				.setListener( new ScaleOutListener( view ) );
	}

	public static void slideOut( View view ) {
        // Slides out by the view's measured height; before the view is measured that height is 0
        // and the view only fades.
        fadeSlideOut(view, view.getMeasuredHeight(), null);
    }

	public static void slideIn( View view, Animator.AnimatorListener listener ) {
		fadeSlideIn(view, view.getMeasuredHeight(), listener);
	}

	public static void fadeSlideInAt( View view, int top ) {
		fadeSlideIn(view, top, null);
	}

	public static void fadeSlideIn( View view, int top, Animator.AnimatorListener listener ) {
		if (ViewUtils.isShown(view)) {
			return;
		}

		view.setVisibility( View.VISIBLE );
		view.setAlpha( 0f );
		// For top 120 the view starts 120 px below its place, invisible, and rises to translation
		// 0 while fading in.
		view.setTranslationY( top );
		// A null listener also clears any listener left on this view's animator by an earlier
		// animation.
		view.animate().alpha( 1f ).translationY( 0f )
				.setInterpolator( fastOutSlowInInterpolator())
				.setDuration( 500 )
				.setListener(listener)
				.start();
	}

    public static void fadeSlideOut( View view, int offset, Animator.AnimatorListener listener ) {
        view.setVisibility( View.VISIBLE );
        view.setAlpha( 1f );
        view.setTranslationY( 0f );
        // The view is left VISIBLE with alpha 0 at the offset; hiding it is up to the listener.
        view.animate().alpha( 0f ).translationY( offset )
                .setInterpolator( fastOutSlowInInterpolator() )
                .setDuration( 500 )
                .setListener( listener )
                .start();
    }

}
