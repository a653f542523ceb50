/*
 * Immutable event whose only content is an article id, read through its getter.
 */
package com.solrodor.news.ui.event;

public class NextArticlesClickedEvent {

    private final String articleId;

    public NextArticlesClickedEvent(String articleId){
        this.articleId = articleId;
    }

    public String getArticleId(){
        return articleId;
    }
}
