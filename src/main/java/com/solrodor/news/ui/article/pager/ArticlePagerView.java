/*
 * Lists the pager screen operations the presenter calls on top of ArticleView2: reading and moving
 * the position, installing the adapter and page listener, and sliding the toolbar down.
 */
package com.solrodor.news.ui.article.pager;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.solrodor.news.article.presenter.ArticleView2;

public interface ArticlePagerView extends ArticleView2 {
    int getCurrentPosition();

    void setCurrentPosition(int currentPosition);

    void addPageChangeListener(ViewPager.OnPageChangeListener listener);

    void setAdapter(PagerAdapter adapter);

    void slideDownToolbar();
}
