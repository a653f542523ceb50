/*
 * Handles the single result of an article content query: a list that
 * ArticleContentPresenter.hasMultipleItems rejects is logged and triggers
 * scheduleContentProcessing, any other list goes to onContentReceived, and failures are logged
 * with the article id before onContentError.
 */
package com.solrodor.news.ui.article.fragment;

import com.solrodor.library.data.data.Content;

import io.reactivex.observers.DisposableSingleObserver;

import java.util.List;

import timber.log.Timber;

class ArticleContentSubscriber extends DisposableSingleObserver<List<Content>> {
    final ArticleContentPresenter presenter;

    ArticleContentSubscriber(ArticleContentPresenter presenter) {
        super();
        this.presenter = presenter;
    }

    @Override public void onSuccess(List<Content> value) {
        if (!ArticleContentPresenter.hasMultipleItems(value)) {
            Timber.d("Empty content in db, request job ASAP: %s", presenter.article.getArticleId());
            presenter.scheduleContentProcessing();
        } else {
            presenter.onContentReceived(value);
        }
    }

    @Override public void onError(Throwable e) {
        Timber.d(e, "Error getting article content: %s", presenter.article.getArticleId());
        presenter.onContentError();
    }

}
