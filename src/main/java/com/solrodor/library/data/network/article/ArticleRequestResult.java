package com.solrodor.library.data.network.article;

import com.solrodor.library.data.data.ArticleUi;

/**
 * An article downloaded on its own (not with a topic's feed), as stored, with the id it was asked
 * for.
 */
public class ArticleRequestResult {
    private final ArticleUi articleUi;
    private final String requestedArticleId;

    public ArticleRequestResult(ArticleUi articleUi, String requestedArticleId) {
        this.articleUi = articleUi;
        this.requestedArticleId = requestedArticleId;
    }

    public ArticleUi getArticleUi() {
        return articleUi;
    }

    public String getRequestedArticleId() {
        return requestedArticleId;
    }
}
