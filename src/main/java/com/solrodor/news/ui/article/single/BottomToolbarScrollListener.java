/*
 * Hides the activity's navigation view through hideNavigationBar on every nested scroll, whichever
 * way the content moves. The activity attaches it as the bottom toolbar's behavior.
 */
package com.solrodor.news.ui.article.single;

import com.solrodor.news.utils.NestedScrollViewBehavior;

class BottomToolbarScrollListener implements NestedScrollViewBehavior.ScrollListener {
  final SingleArticleActivity activity;

  BottomToolbarScrollListener(SingleArticleActivity activity) {
    this.activity = activity;
  }

  @Override public void onScrollUp() {
    activity.hideNavigationBar();
  }

  @Override public void onScrollDown() {
    activity.hideNavigationBar();
  }
}
