/*
 * Drives the full-screen player over a PlaybackConnection created in start, whose events go to a
 * PlayerEventHandler. start must come before the other methods, since they all use that
 * connection. resume and pause switch position tracking, and release disconnects. Transport
 * actions read the controller through the connection and do nothing while it is not connected.
 * Seeking stops tracking during a drag and restarts it afterwards.
 */
package com.jaltevio.podcasts.ui.player.fullscreen;

import android.app.Activity;
import android.support.v4.media.MediaDescriptionCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import java.text.DateFormat;

import app.podcast.core.art.ArtUrlResolver;
import app.podcasts.PodcastAnalytics;

/**
 * Drives the full-screen player: shows the episode the session plays and sends the buttons and
 * the seek bar to the session.
 */
class PlayerPresenter {

    /**
     * Skip distances in milliseconds: 30 s forward, 15 s back.
     */
    private static final long FORWARD_MILLIS = 30_000;
    private static final long REWIND_MILLIS = 15_000;

    final PlayerView view;
    final PlaybackErrorFormatter errorFormatter;
    final DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.MEDIUM);
    private final ArtUrlResolver artUrlResolver;
    private final PodcastAnalytics analytics;
    private PlaybackConnection connection;
    private MediaDescriptionCompat description;

    PlayerPresenter(PlayerView view, ArtUrlResolver artUrlResolver, PlaybackErrorFormatter errorFormatter, PodcastAnalytics analytics) {
        this.view = view;
        this.artUrlResolver = artUrlResolver;
        this.errorFormatter = errorFormatter;
        this.analytics = analytics;
    }

    void start() {
        // The view must be a PodcastPlayerFragment, since its activity hosts the connection.
        connection = new PlaybackConnection(((PodcastPlayerFragment) view).getActivity(), new PlayerEventHandler(this));
        connection.connect();
    }

    void resume() {
        connection.startTracking();
    }

    void pause() {
        connection.stopTracking();
    }

    void release() {
        connection.disconnect();
    }

    /** Shows the episode handed over by the screen that opened the player, until the session's arrives. */
    void loadMedia(MediaDescriptionCompat description) {
        if (description == null) {
            return;
        }
        view.showMetadata(description.getTitle(), description.getSubtitle(), null);
        updateDescription(description);
    }

    void updateDescription(MediaDescriptionCompat description) {
        String artUrl = description.getIconUri() == null ? null : artUrlResolver.resolveUrl(description.getIconUri().toString());
        String shownUrl = this.description == null || this.description.getIconUri() == null ? null
                : artUrlResolver.resolveUrl(this.description.getIconUri().toString());
        // Compares resolved art addresses. String.valueOf turns null into "null", so two missing
        // images count as equal and the art is not shown again. The first description always shows
        // its art.
        if (this.description == null || !String.valueOf(artUrl).equals(String.valueOf(shownUrl))) {
            view.showArtwork(artUrl, null);
        }
        this.description = description;
    }

    private MediaControllerCompat.TransportControls controls() {
        MediaControllerCompat controller = connection.getController();
        return controller == null ? null : controller.getTransportControls();
    }

    void togglePlayPause() {
        MediaControllerCompat controller = connection.getController();
        if (controller == null) {
            return;
        }
        PlaybackStateCompat state = controller.getPlaybackState();
        int current = state == null ? PlaybackStateCompat.STATE_NONE : state.getState();
        // Buffering and connecting count as playing, so the button pauses a start that is still
        // pending.
        if (current == PlaybackStateCompat.STATE_PLAYING || current == PlaybackStateCompat.STATE_BUFFERING
                || current == PlaybackStateCompat.STATE_CONNECTING) {
            controller.getTransportControls().pause();
        } else {
            controller.getTransportControls().play();
        }
    }

    void fastForward() {
        // Example: at 40000 ms this seeks to 70000 ms.
        seekTo((int) (connection.getPosition() + FORWARD_MILLIS));
    }

    void rewind() {
        // Clamped at zero: at 10000 ms this seeks to 0, not -5000.
        seekTo((int) Math.max(0, connection.getPosition() - REWIND_MILLIS));
    }

    void skipNext() {
        if (controls() != null) {
            controls().skipToNext();
        }
    }

    void skipPrevious() {
        if (controls() != null) {
            controls().skipToPrevious();
        }
    }

    void startSeek() {
        // Stops position ticks so they don't move the seek bar while the user drags it.
        connection.stopTracking();
    }

    void seekTo(int position) {
        if (controls() != null) {
            controls().seekTo(position);
        }
        // Tracking restarts even when not connected; ticks are posted only once a controller
        // exists.
        connection.startTracking();
    }
}
