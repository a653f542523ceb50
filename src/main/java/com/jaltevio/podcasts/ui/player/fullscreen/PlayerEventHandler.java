/*
 * Translates PlaybackConnection events into calls on the presenter's view. Position updates move
 * the seek bar, and metadata fills in the title, date, description and duration. Playback states
 * select the loading, stopped, paused, playing or error display, and onFinished closes the screen.
 */
package com.jaltevio.podcasts.ui.player.fullscreen;

import android.support.v4.media.MediaDescriptionCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.text.format.DateUtils;

import java.util.Date;

import timber.log.Timber;

class PlayerEventHandler implements PlaybackConnection.PlayerListener {
    final PlayerPresenter presenter;

    PlayerEventHandler(PlayerPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onPositionChanged(int position) {
        presenter.view.setProgress(position);
    }

    @Override
    public void onMetadataChanged(MediaMetadataCompat metadata) {
        if (metadata == null) {
            return;
        }
        // The duration is in milliseconds and narrowed to int; the label uses whole seconds, so
        // 125400 ms reads as 02:05.
        int duration = (int) metadata.getLong(MediaMetadataCompat.METADATA_KEY_DURATION);
        String durationText = DateUtils.formatElapsedTime(duration / 1000);
        long timestamp = metadata.getLong("__TIMESTAMP__");
        String formattedDate = presenter.dateFormat.format(new Date(timestamp));
        MediaDescriptionCompat description = metadata.getDescription();
        presenter.view.showMetadata(description.getTitle(), description.getSubtitle(), formattedDate);
        presenter.updateDescription(description);
        presenter.view.setDuration(duration, durationText);
    }

    @Override
    public void onPlaybackStateChanged(PlaybackStateCompat state) {
        switch (state.getState()) {
            case PlaybackStateCompat.STATE_BUFFERING:
            case PlaybackStateCompat.STATE_CONNECTING:
                presenter.view.showLoading();
                break;
            case PlaybackStateCompat.STATE_NONE:
            case PlaybackStateCompat.STATE_STOPPED:
                presenter.view.showStopped();
                break;
            case PlaybackStateCompat.STATE_PAUSED:
                presenter.view.showPaused();
                break;
            case PlaybackStateCompat.STATE_PLAYING:
                presenter.view.showPlaying();
                break;
            // An error shows a message but leaves the play button in its previous mode.
            case PlaybackStateCompat.STATE_ERROR:
                presenter.view.showMessage(presenter.errorFormatter.getErrorMessage(state));
                break;
            default:
                Timber.d("Unhandled state %s", state.getState());
        }
        // The skip buttons are re-evaluated after every state, errors included, from the
        // ACTION_SKIP_TO_NEXT and ACTION_SKIP_TO_PREVIOUS bits of actions.
        long actions = state.getActions();
        presenter.view.setNextEnabled((actions & PlaybackStateCompat.ACTION_SKIP_TO_NEXT) != 0);
        presenter.view.setPreviousEnabled((actions & PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS) != 0);
    }


    @Override
    public void onFinished() {
        presenter.view.finish();
    }
}
