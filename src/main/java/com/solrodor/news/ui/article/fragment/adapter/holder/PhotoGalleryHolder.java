/*
 * Binds a gallery cover through a presenter made once per holder; a tap sends a Gallery event
 * carrying that presenter to the fragment's click subject.
 */
package com.solrodor.news.ui.article.fragment.adapter.holder;

import com.solrodor.library.data.data.ArticleUi;
import com.solrodor.library.data.data.Content;
import com.solrodor.news.article.presenter.ArticleDetailScope;
import com.solrodor.news.ui.article.fragment.cover.CoverView;
import com.solrodor.news.ui.article.fragment.cover.presenter.GalleryCoverPresenter;

/**
 * Holds the cover of a photo gallery; a click opens the gallery.
 */
public class PhotoGalleryHolder extends ArticleClickHolder<CoverView> {

    private final GalleryCoverPresenter presenter;

    public PhotoGalleryHolder(CoverView itemView) {
        super(itemView);
        presenter = new GalleryCoverPresenter(itemView.getContext());
        // The listener reads adapterContext at tap time, so the event goes to the subject of the
        // latest bind and carries the presenter as that bind left it.
        itemView.setOnClickListener(view -> adapterContext.getClicks()
                .onNext(new ArticleDetailScope.ArticleDetailEvent.Gallery(view, presenter)));
    }

    @Override
    public void bindContent(ArticleUi article, Content content) {
        presenter.bind((CoverView) itemView, article, content);
    }
}
