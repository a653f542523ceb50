/*
 * Moves a toolbar in response to the nested scroll direction reported by NestedScrollViewBehavior:
 * scrolling up calls SlideAnimations.slideDown on it and scrolling down calls slideUp.
 */
package com.solrodor.news.utils;

import androidx.appcompat.widget.Toolbar;

import com.solrodor.news.article.presenter.SlideAnimations;

final class ToolbarScrollCallback implements NestedScrollViewBehavior.ScrollListener {

    final Toolbar toolbar;

    ToolbarScrollCallback(Toolbar toolbar) {
        this.toolbar = toolbar;
    }

    @Override
    public void onScrollUp() {
        SlideAnimations.slideDown(toolbar);
    }

    @Override
    public void onScrollDown() {
        SlideAnimations.slideUp(toolbar);
    }

}
