/*
 * Relays MediaControllerCompat callback events to the package-private update methods of one
 * MiniPlayerFragment. It holds that fragment directly, and its registration lasts from the
 * fragment's onStart to its onStop.
 */
package app.miniplayer;

import android.support.v4.media.MediaDescriptionCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import timber.log.Timber;

class PlayerCallback extends MediaControllerCompat.Callback {

    /**
     * Set once in the constructor; each event is forwarded to this fragment.
     */
    final MiniPlayerFragment fragment;

    PlayerCallback(MiniPlayerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPlaybackStateChanged(PlaybackStateCompat state) {
        // Logs the state before forwarding; updatePlaybackState then returns early if the fragment
        // has no activity.
        Timber.d("Received playback state change to state %s", state.getState());
        fragment.updatePlaybackState(state);
    }

    @Override
    public void onMetadataChanged(MediaMetadataCompat metadata) {
        // Null metadata is dropped here before reaching the fragment.
        if (metadata == null) {
            return;
        }
        MediaDescriptionCompat description = metadata.getDescription();
        // The description is read only for the log line; updateMetadata reads and checks it again
        // itself.
        if (description != null) {
            Timber.d(
                    "Received metadata state change to mediaId= %s  song= %s",
                    description.getMediaId(), description.getTitle());
        }
        fragment.updateMetadata(metadata);
    }
}
