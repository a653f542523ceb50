/*
 * Binds an image cover through a presenter made once per holder, and turns share-icon taps into
 * share events on the fragment's click subject.
 */
package com.solrodor.news.ui.article.fragment.adapter.holder;

import com.solrodor.library.data.data.ArticleUi;
import com.solrodor.library.data.data.Content;
import com.solrodor.news.article.presenter.ArticleDetailScope;
import com.solrodor.news.ui.article.fragment.cover.CoverView;
import com.solrodor.news.ui.article.fragment.cover.presenter.ImageCoverPresenter;

/**
 * Holds an image of the article; its share icon shares the article.
 */
public class ImageHolder extends ArticleClickHolder<CoverView> {

    private final ImageCoverPresenter presenter;
    /**
     * The article of the last bind, which the share listener reads at tap time.
     */
    private ArticleUi article;

    public ImageHolder(CoverView itemView) {
        super(itemView);
        presenter = new ImageCoverPresenter(itemView.getContext());
        // Set once here; the listener reads adapterContext and article when tapped, so it relies
        // on a bind having run first.
        itemView.getShareIconView().setOnClickListener(view -> adapterContext.getClicks()
                .onNext(new ArticleDetailScope.ArticleDetailEvent.ShareContent(view, article)));
    }

    @Override
    public void bindContent(ArticleUi article, Content content) {
        this.article = article;
        presenter.bind((CoverView) itemView, article, content);
    }
}
