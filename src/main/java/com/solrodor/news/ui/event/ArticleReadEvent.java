/*
 * Immutable event that carries only an article id to whoever receives it.
 */
package com.solrodor.news.ui.event;

public class ArticleReadEvent {

    public final String articleId;

    public ArticleReadEvent(String articleId) {
        this.articleId = articleId;
    }
}
