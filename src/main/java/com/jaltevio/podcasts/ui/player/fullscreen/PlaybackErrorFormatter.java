/*
 * Turns an error playback state into text for the player screen. Every error produces the same
 * podcast_player_error string, and the two values read from the state are only logged (Timber.d).
 */
package com.jaltevio.podcasts.ui.player.fullscreen;

import android.content.res.Resources;
import android.support.v4.media.session.PlaybackStateCompat;

import app.podcast.resources.StringRes;

import timber.log.Timber;

public class PlaybackErrorFormatter {

    private final Resources resources;

    public PlaybackErrorFormatter(Resources resources) {
        this.resources = resources;
    }

    public String getErrorMessage(PlaybackStateCompat state) {
        return formatError(state.getErrorCode(), state.getErrorMessage());
    }

    private String formatError(int errorCode, CharSequence errorTitle) {
        Timber.d("Error: %s, %s", errorCode, errorTitle);
        return resources.getString(StringRes.podcast_player_error);
    }
}
