package com.solrodor.library.event;

/**
 * Posted on the event bus when an article's content has been stored (or could not be).
 */
public class ContentJobProcessDoneEvent {
    private final String articleId;
    private final boolean parsingError;

    public ContentJobProcessDoneEvent(String articleId, boolean parsingError) {
        this.articleId = articleId;
        this.parsingError = parsingError;
    }

    public String getArticleId() {
        return articleId;
    }

    public boolean isParsingError() {
        return parsingError;
    }
}
