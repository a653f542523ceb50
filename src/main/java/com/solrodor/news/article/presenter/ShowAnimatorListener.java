/*
 * Ends a fade-in, whether it finishes or is cancelled, with FadeAnimations.showView, so the
 * overlay never stays part-faded or at the 0.6 starting scale.
 */
package com.solrodor.news.article.presenter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

final class ShowAnimatorListener extends AnimatorListenerAdapter {
    final View target;

    ShowAnimatorListener(View view) {
        this.target = view;
    }

    @Override public void onAnimationCancel(Animator animation) {
        FadeAnimations.showView(target);
    }

    @Override public void onAnimationEnd(Animator animation) {
        FadeAnimations.showView(target);
    }
}
