/*
 * Maps a media session playback state to a short localized status string from the app's resources.
 * A null state counts as stopped, and an error shows the session's own message when it has one.
 */
package com.jaltevio.podcasts.ui.player.fullscreen;

import android.content.res.Resources;
import android.support.v4.media.session.PlaybackStateCompat;

import com.walesonline.R;

/**
 * The text the podcast list shows for a playback state: the session's message for an error,
 * otherwise the state's name.
 */
public class StatusFormatter {
    private final Resources resources;

    public StatusFormatter(Resources resources) {
        this.resources = resources;
    }

    public String format(PlaybackStateCompat state) {
        if (state == null) {
            return resources.getString(R.string.podcast_status_stopped);
        }
        switch (state.getState()) {
            case PlaybackStateCompat.STATE_ERROR:
                // An error with no message falls back to the generic player error string, so the
                // status is never blank.
                return state.getErrorMessage() == null ? resources.getString(R.string.podcast_player_error)
                        : state.getErrorMessage().toString();
            // Connecting and buffering share one loading text.
            case PlaybackStateCompat.STATE_CONNECTING:
            case PlaybackStateCompat.STATE_BUFFERING:
                return resources.getString(R.string.podcast_status_loading);
            case PlaybackStateCompat.STATE_PLAYING:
                return resources.getString(R.string.podcast_status_playing);
            case PlaybackStateCompat.STATE_PAUSED:
                return resources.getString(R.string.podcast_status_paused);
            // Any other state, such as none, stopped or skipping, reads as stopped.
            default:
                return resources.getString(R.string.podcast_status_stopped);
        }
    }
}
