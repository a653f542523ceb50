/*
 * Immutable event pairing a topic key with an integer code for the UI source that raised it. The
 * constructor is private, so instances come only from the two static factories, and the origin is
 * therefore always one of the two declared constants.
 */
package com.solrodor.news.ui.event;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class BookmarkUpdatedEvent {

    public static final int ORIGIN_TOPIC_TEASER_CARD = 0;
    public static final int ORIGIN_BOTTOM_TOOLBAR = 1;

    @Origin
    public final int origin;
    public final String topicKey;

    private BookmarkUpdatedEvent(String topicKey, @Origin int origin) {
        this.topicKey = topicKey;
        this.origin = origin;
    }

    public static BookmarkUpdatedEvent fromBottomToolbar(String topicKey) {
        return new BookmarkUpdatedEvent(topicKey, BookmarkUpdatedEvent.ORIGIN_BOTTOM_TOOLBAR);
    }

    public static BookmarkUpdatedEvent fromTeaserCard(String topicKey) {
        return new BookmarkUpdatedEvent(topicKey, BookmarkUpdatedEvent.ORIGIN_TOPIC_TEASER_CARD);
    }

    @IntDef({
            BookmarkUpdatedEvent.ORIGIN_BOTTOM_TOOLBAR,
            BookmarkUpdatedEvent.ORIGIN_TOPIC_TEASER_CARD
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface Origin {

    }
}
