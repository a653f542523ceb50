/*
 * Relays ViewPager page selections to the presenter. Each selection stores the new position in the
 * presenter, slides the toolbar down and binds the article at that position. Scroll callbacks do
 * nothing.
 */
package com.solrodor.news.ui.article.pager;

import androidx.viewpager.widget.ViewPager;

import com.solrodor.library.data.data.ArticleUi;

class ArticlePageChangeListener implements ViewPager.OnPageChangeListener {
    final ArticlePagerPresenter presenter;

    ArticlePageChangeListener(ArticlePagerPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

    @Override
    public void onPageSelected(int position) {
        // Set before binding, so showArticles can compare it with teaserPosition and skip binding
        // the same page a second time.
        presenter.currentPosition = position;

        presenter.view.slideDownToolbar();

        // Assumes the adapter is already set; the listener is only added in start alongside the
        // article subscription.
        ArticleUi article = presenter.pagerAdapter.getArticle(position);
        presenter.bindArticle(article);
    }

    @Override
    public void onPageScrollStateChanged(int state) {}
}
