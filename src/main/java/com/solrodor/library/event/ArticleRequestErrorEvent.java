package com.solrodor.library.event;

/**
 * Posted on the event bus when an article asked for on its own could not be downloaded.
 */
public class ArticleRequestErrorEvent {
    public final String articleId;
    public final Throwable error;

    public ArticleRequestErrorEvent(String articleId, Throwable error) {
        this.articleId = articleId;
        this.error = error;
    }
}
