/*
 * Asks the host activity's next-articles finder to fill the footer view for the bound article's
 * id, each time the row binds.
 */
package com.solrodor.news.ui.article.fragment.adapter.holder;

import android.view.View;

import com.solrodor.library.data.data.ArticleUi;
import com.solrodor.library.data.data.Content;
import com.solrodor.news.article.presenter.ArticleView2;
import com.solrodor.news.ui.article.fragment.footer.ArticleFooterView;

import app.util.ContextUtils;

/**
 * Holds the next-articles footer, which the host screen's finder fills.
 */
public class FooterHolder extends ArticleClickHolder {

    /**
     * The view the finder fills; it is given apart from itemView and kept for every bind.
     */
    private final ArticleFooterView footerView;

    public FooterHolder(View itemView, ArticleFooterView footerView) {
        super(itemView);
        this.footerView = footerView;
    }

    @Override
    public void bindContent(ArticleUi article, Content content) {
        // The holder's activity must be an ArticleView2, or this cast fails.
        ArticleView2 host = (ArticleView2) ContextUtils.getActivity(itemView);
        host.getNextArticlesFinder().showNextArticles(article.getArticleId(), footerView);
    }
}
