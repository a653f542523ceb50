/*
 * Exposes ArticleDetailFragment's list to ArticleAdManager: header content and index serve as the
 * banner, footer content and index as the MPU, and the fragment state's content cache, while
 * placed ads are reported back through notifyItemInserted. The fragment's fields
 * are read on every call, so these methods need its presenter to exist, between onViewCreated and
 * onDestroyView.
 */
package com.solrodor.news.ui.article.fragment;

import com.solrodor.library.data.data.Content;
import com.solrodor.news.ui.article.fragment.ads.ArticleAdManager;
import com.solrodor.news.ui.article.fragment.articlecontent.ContentCache;

class ArticleDetailCallbacks implements ArticleAdManager.ArticleAdHost {

    final ArticleDetailFragment fragment;

    ArticleDetailCallbacks(ArticleDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public Content getBannerContent() {
        return fragment.presenter.getHeaderContent();
    }

    @Override
    public int getBannerPosition() {
        return fragment.presenter.getHeaderIndex();
    }

    @Override
    public ContentCache getContentCache() {
        return fragment.liveEventViewModel.getAdapterContentCache();
    }

    @Override
    public Content getMpuContent() {
        return fragment.presenter.getFooterContent();
    }

    @Override
    public int getMpuPosition() {
        return fragment.presenter.getFooterIndex();
    }

    @Override
    public void setAdPosition(int position) {
        fragment.notifyItemInserted(position);
    }
}
