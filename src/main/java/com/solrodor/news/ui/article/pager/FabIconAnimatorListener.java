/*
 * Attached to the bottom toolbar's slide-in in onBackStackEmpty. When the slide ends it reads the
 * activity's bound button field directly and sets its icon to the expand-more drawable.
 */
package com.solrodor.news.ui.article.pager;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.walesonline.R;

class FabIconAnimatorListener extends AnimatorListenerAdapter {
    final ArticleDetailActivity activity;

    FabIconAnimatorListener(ArticleDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationEnd(final Animator animation) {
        activity.floatingActionButton.setImageResource(R.drawable.ic_expand_more);
    }
}
