package com.alsazo.commenting.events;

/**
 * Published when the comments of an article changed (a comment is being sent, was posted or
 * failed), so that lists showing them load again.
 */
public class CommentsUpdatedEvent extends Event2 {
    public CommentsUpdatedEvent(int type) {
        super(type);
    }
}
