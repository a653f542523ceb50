package com.solrodor.library.event;

import com.solrodor.library.data.data.ArticleUi;

/**
 * Posted on the event bus when an article asked for on its own has been downloaded and stored.
 */
public class ArticleRequestContentEvent {
    private final ArticleUi article;
    private final String requestedArticleId;

    public ArticleRequestContentEvent(ArticleUi article, String requestedArticleId) {
        this.article = article;
        this.requestedArticleId = requestedArticleId;
    }

    public ArticleUi getArticle() {
        return article;
    }

    public String getRequestedArticleId() {
        return requestedArticleId;
    }
}
