package com.solrodor.library.event;

/**
 * Posted on the event bus when the user's selection of topics changed, with where it changed: the
 * discover screen itself (origin 1, which discover does not reload for) or an author's dialog
 * (origin 0).
 */
public class SelectedTopicsUpdatedEvent {
    private static final int ORIGIN_AUTHOR_DIALOG = 0;
    private static final int ORIGIN_DISCOVER = 1;

    private final int origin;

    private SelectedTopicsUpdatedEvent(int origin) {
        this.origin = origin;
    }

    public static SelectedTopicsUpdatedEvent createFromDiscover() {
        return new SelectedTopicsUpdatedEvent(ORIGIN_DISCOVER);
    }

    public static SelectedTopicsUpdatedEvent createFromAuthorDialog() {
        return new SelectedTopicsUpdatedEvent(ORIGIN_AUTHOR_DIALOG);
    }

    public int getOrigin() {
        return origin;
    }
}
