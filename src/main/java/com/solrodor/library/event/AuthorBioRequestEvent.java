package com.solrodor.library.event;

/**
 * Posted on the event bus when an author's biography was brought up to date (or could not be).
 */
public class AuthorBioRequestEvent {
    private final String authorId;
    private final Throwable error;

    public AuthorBioRequestEvent(String authorId, Throwable error) {
        this.authorId = authorId;
        this.error = error;
    }

    public String getAuthorId() {
        return authorId;
    }

    public boolean hasError() {
        return error != null;
    }

    public Throwable getError() {
        return error;
    }
}
