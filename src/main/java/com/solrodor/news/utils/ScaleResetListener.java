/*
 * Restores a view's scale to 1 on both axes when an animation it listens to stops, so a view
 * shrunk or grown by that animation does not stay that way.
 */
package com.solrodor.news.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/**
 * Resets the view's scale when an animation ends or is cancelled.
 */
final class ScaleResetListener extends AnimatorListenerAdapter {

    final View view;

    ScaleResetListener(View view) {
        this.view = view;
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        view.setScaleX(1);
        view.setScaleY(1);
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        view.setScaleX(1);
        view.setScaleY(1);
    }

}
