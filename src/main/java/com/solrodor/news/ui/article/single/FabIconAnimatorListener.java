/*
 * When the bottom toolbar's slide-in animation ends, swaps the floating action button's image to
 * the expand icon, so the fab matches the navigation being shown again.
 */
package com.solrodor.news.ui.article.single;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.walesonline.R;

class FabIconAnimatorListener extends AnimatorListenerAdapter {
  final SingleArticleActivity activity;

  FabIconAnimatorListener(SingleArticleActivity activity) {
    this.activity = activity;
  }

  @Override public void onAnimationEnd(Animator animation) {
    activity.floatingActionButton.setImageResource(R.drawable.ic_expand_more);
  }
}
