/* Stand-in for the JW Player Android SDK (served by no registry; nothing is played): only the members the app calls. */
package com.jwplayer.pub.api.events;

import com.jwplayer.pub.api.media.playlists.ExternalMetadata;

/** Reported by the stand-in player when its position reaches a metadata cue. */
public class ExternalMetadataEvent {
    private final ExternalMetadata externalMetadata;

    public ExternalMetadataEvent(ExternalMetadata externalMetadata) {
        this.externalMetadata = externalMetadata;
    }

    public ExternalMetadata getExternalMetadata() {
        return externalMetadata;
    }
}
