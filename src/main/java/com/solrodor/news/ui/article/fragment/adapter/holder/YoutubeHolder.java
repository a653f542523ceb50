/*
 * Binds a video cover through a presenter made once per holder, handing it the fragment's content
 * cache at each bind; a tap sends a Brightcove event with the presenter.
 */
package com.solrodor.news.ui.article.fragment.adapter.holder;

import com.solrodor.library.data.data.ArticleUi;
import com.solrodor.library.data.data.Content;
import com.solrodor.news.article.presenter.ArticleDetailScope;
import com.solrodor.news.ui.article.fragment.cover.CoverView;
import com.solrodor.news.ui.article.fragment.cover.presenter.BrightcoveCoverPresenter;

/**
 * Holds the cover of a Brightcove video (view type 4); a click plays the video.
 */
public class YoutubeHolder extends ArticleClickHolder<CoverView> {

    private final BrightcoveCoverPresenter presenter;

    public YoutubeHolder(CoverView itemView) {
        super(itemView);
        presenter = new BrightcoveCoverPresenter(itemView.getContext());
        // adapterContext is read when tapped, so the event reaches the subject of the latest bind.
        itemView.setOnClickListener(view -> adapterContext.getClicks()
                .onNext(new ArticleDetailScope.ArticleDetailEvent.Brightcove(view, presenter)));
    }

    @Override
    public void bindContent(ArticleUi article, Content content) {
        // Passed before bind so the presenter works with the current fragment's cache, which each
        // bind may change.
        presenter.setContentCache(adapterContext.getAdapterContentCache());
        presenter.bind((CoverView) itemView, article, content);
    }
}
