/*
 * Hides the activity's navigation bar on every nested scroll, in either direction, since both
 * scroll callbacks call the same activity method.
 */
package com.solrodor.news.ui.article.pager;

import com.solrodor.news.utils.NestedScrollViewBehavior;

class ArticleScrollCallback implements NestedScrollViewBehavior.ScrollListener {
    final ArticleDetailActivity activity;

    ArticleScrollCallback(ArticleDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollUp() {
        activity.hideNavigationBar();
    }

    @Override
    public void onScrollDown() {
        activity.hideNavigationBar();
    }
}
