/* Stand-in for the JW Player Android SDK (served by no registry; nothing is played): only the members the app calls. */
package com.jwplayer.pub.api.events;

/** Reported by the stand-in player when it can't set up the video. */
public class ErrorEvent {
    private final String message;

    public ErrorEvent(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
