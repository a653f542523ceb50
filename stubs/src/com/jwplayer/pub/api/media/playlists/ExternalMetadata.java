/* Stand-in for the JW Player Android SDK (served by no registry; nothing is played): only the members the app calls. */
package com.jwplayer.pub.api.media.playlists;

/** A metadata cue: its id and the span of the video (seconds) it covers (the stand-in plays nothing, so keeps only the id). */
public class ExternalMetadata {
    private final int id;

    public ExternalMetadata(int id, double startTime, double endTime) {
        this.id = id;
    }

    public int getId() {
        return id;
    }
}
