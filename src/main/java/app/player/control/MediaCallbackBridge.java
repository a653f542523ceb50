/*
 * Forwards a media controller's playback-state and metadata callbacks, unchanged, to the
 * MediaStateUpdater it was built with, which filters them and pushes them onto its update stream.
 */
package app.player.control;

import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;

class MediaCallbackBridge extends MediaControllerCompat.Callback {
    final MediaStateUpdater owner;

    MediaCallbackBridge(MediaStateUpdater owner) {
        this.owner = owner;
    }

    @Override
    public void onPlaybackStateChanged(PlaybackStateCompat state) {
        owner.publishPlaybackState(state);
    }

    @Override
    public void onMetadataChanged(MediaMetadataCompat metadata) {
        owner.publishMetadata(metadata);
    }
}
