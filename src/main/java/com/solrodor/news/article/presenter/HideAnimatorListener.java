/*
 * Ends a fade-out by restoring alpha, scale and translation through FadeAnimations.showView and
 * then setting GONE, so the view stays hidden but is ready for a plain later show; a cancel is
 * handled like an end.
 */
package com.solrodor.news.article.presenter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

final class HideAnimatorListener extends AnimatorListenerAdapter {
    final View target;

    HideAnimatorListener(View view) {
        this.target = view;
    }

    @Override public void onAnimationCancel(Animator animation) {
        FadeAnimations.showView(target);
        target.setVisibility(View.GONE);
    }

    @Override public void onAnimationEnd(Animator animation) {
        FadeAnimations.showView(target);
        target.setVisibility(View.GONE);
    }
}
