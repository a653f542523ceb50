/*
 * Builds the lead's two presenters once per holder from the detail scope; each bind then hands the
 * lead view its presenter and the fragment's click subject before giving it the article.
 */
package com.solrodor.news.ui.article.fragment.adapter.holder;

import android.content.Context;
import android.view.View;

import com.solrodor.library.data.data.ArticleUi;
import com.solrodor.library.data.data.Content;
import com.solrodor.news.article.presenter.ArticleDetailScope;
import com.solrodor.news.ui.article.fragment.leadmedia.AuthorNamesPresenter;
import com.solrodor.news.ui.article.fragment.leadmedia.LeadMediaPresenter;
import com.solrodor.news.ui.article.fragment.leadmedia.LeadMediaView;

/**
 * Holds the article lead: heading, lead media, tag, flag, byline and time. Its clicks go to the
 * fragment's click subject.
 */
public class LeadHolder extends ArticleClickHolder<LeadMediaView> {

    private final LeadMediaPresenter presenter;

    public LeadHolder(View itemView, ArticleDetailScope scope) {
        super(itemView);
        // The constructor takes any View, but the row's view must be a LeadMediaView or this cast
        // fails.
        LeadMediaView view = (LeadMediaView) itemView;
        Context context = itemView.getContext();
        // The byline presenter gets the scope's author helper, time formatter and transformer, and
        // goes into the lead presenter.
        AuthorNamesPresenter authorsPresenter = new AuthorNamesPresenter(context, view, scope.getAuthorHelper(),
                scope.getTimeFormatter(), scope.getSingleTransformer());
        presenter = new LeadMediaPresenter(context, view, authorsPresenter, scope.getTextSizeProvider());
    }

    @Override
    public void bindContent(ArticleUi article, Content content) {
        LeadMediaView view = (LeadMediaView) itemView;
        // Repeated at each bind because the click subject comes from adapterContext, which each
        // bind may replace.
        view.bindPresenter(presenter, adapterContext.getClicks());
        view.setArticle(article);
    }
}
