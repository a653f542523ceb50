/*
 * Wires a comment count row to its presenter once per holder. On each bind it points the presenter
 * at the adapter's click stream and loads the article into the view.
 */
package com.solrodor.news.ui.article.fragment.adapter.holder;

import android.view.View;

import com.solrodor.library.data.data.ArticleUi;
import com.solrodor.library.data.data.Content;
import com.solrodor.news.ui.article.fragment.comments.CommentCountPresenter;
import com.solrodor.news.ui.article.fragment.comments.CommentCountView;

/**
 * Binds a {@link CommentCountView} to its {@link CommentCountPresenter}
 */
public class PresenterViewHolder extends ArticleClickHolder {

    private CommentCountPresenter presenter;

    public PresenterViewHolder(View itemView) {
        super(itemView);
        // The item view must be a CommentCountView, otherwise this cast throws ClassCastException.
        CommentCountView view = (CommentCountView) itemView;
        presenter = new CommentCountPresenter(view);
        view.setPresenter(presenter);
    }

    @Override
    public void bindContent(ArticleUi article, Content content) {
        presenter.setEventSubject(adapterContext.getClicks());
        ((CommentCountView) itemView).loadArticle(article);
    }
}
