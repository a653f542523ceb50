/*
 * Binds a cover row. Each holder owns one YouTubeCoverPresenter, and on every bind it gives that
 * presenter the adapter's content cache and the row's view. A tap publishes a YouTube detail event
 * to the adapter's click stream, carrying the tapped view and that presenter.
 */
package com.solrodor.news.ui.article.fragment.adapter.holder;

import android.view.View;

import com.solrodor.library.data.data.ArticleUi;
import com.solrodor.library.data.data.Content;
import com.solrodor.news.article.presenter.ArticleDetailScope;
import com.solrodor.news.ui.article.fragment.cover.CoverContract;
import com.solrodor.news.ui.article.fragment.cover.CoverView;
import com.solrodor.news.ui.article.fragment.cover.presenter.YouTubeCoverPresenter;

/**
 * holds a cover view
 */
public class ActionViewHolder extends ArticleClickHolder<CoverView> implements View.OnClickListener {

    protected final YouTubeCoverPresenter presenter;

    public ActionViewHolder(View itemView) {
        super(itemView);
        // The whole row is the click target, so a tap anywhere on it reaches onClick.
        itemView.setOnClickListener(this);
        this.presenter = new YouTubeCoverPresenter(itemView.getContext());
    }

    @Override
    public void bindContent(ArticleUi article, Content content) {
        presenter.setContentCache(adapterContext.getAdapterContentCache());
        presenter.bind((CoverContract) itemView, article, content);
    }

    @Override
    public void onClick(View view) { // click on holder
        adapterContext.getClicks().onNext(new ArticleDetailScope.ArticleDetailEvent.YouTube(view, presenter));
    }
}
