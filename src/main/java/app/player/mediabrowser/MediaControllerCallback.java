/*
 * Keeps the visibility of the player controls in step with the session. On each playback-state or
 * metadata change, it asks MediaBrowserControllerImpl whether playback is active and shows or
 * hides the controls.
 */
package app.player.mediabrowser;

import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import timber.log.Timber;

class MediaControllerCallback extends MediaControllerCompat.Callback {
    final MediaBrowserControllerImpl controller;

    MediaControllerCallback(MediaBrowserControllerImpl controller) {
        this.controller = controller;
    }

    @Override
    public void onPlaybackStateChanged(PlaybackStateCompat state) {
        Timber.d("#onPlaybackStateChanged %s", state);

        // The decision reads the controller's current values through isPlaybackActive rather than
        // the passed state, so both callbacks apply the same rule.
        if (controller.isPlaybackActive()) {
            controller.showControls();
        } else {
            controller.hideControls();
        }
    }

    @Override
    public void onMetadataChanged(MediaMetadataCompat metadata) {
        Timber.d("#onMetadataChanged %s", metadata);

        if (controller.isPlaybackActive()) {
            controller.showControls();
        } else {
            controller.hideControls();
        }
    }
}
