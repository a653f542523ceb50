package com.solrodor.news.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/**
 * Hides the view once its scale-out ends, and gives it back its scale and alpha for the next time
 * it is shown.
 */
final class ScaleOutListener extends AnimatorListenerAdapter {

    final View view;

    ScaleOutListener(View view) {
        this.view = view;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        view.setVisibility(View.GONE);
        view.setAlpha(1);
        view.setScaleX(1);
        view.setScaleY(1);
    }
}
