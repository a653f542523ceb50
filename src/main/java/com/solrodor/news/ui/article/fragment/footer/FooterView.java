/*
 * Contract that NextArticlesFinder uses to size, fill, show and hide a footer of next-article
 * teasers.
 */
package com.solrodor.news.ui.article.fragment.footer;

import com.solrodor.library.data.data.ArticleUi;

import java.util.List;

public interface FooterView {

    int getTeaserCardsCount();

    void hide();

    void show();

    void setArticles(List<ArticleUi> articles);
}
