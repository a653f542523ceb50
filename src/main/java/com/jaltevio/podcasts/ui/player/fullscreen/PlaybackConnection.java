/*
 * Connects a media browser to the podcast service. Once connected, it builds a controller from the
 * session token, installs it on the activity and registers a callback that passes metadata, state
 * and the session's end to the listener. Position tracking runs on a main-thread handler.
 * startTracking and stopTracking set a flag, each state change reschedules a tick, and each tick
 * reports the extrapolated position. It posts itself again after POSITION_INTERVAL milliseconds
 * only while playing.
 */
package com.jaltevio.podcasts.ui.player.fullscreen;

import android.app.Activity;
import android.content.ComponentName;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import com.jaltevio.podcasts.service.PodcastsService;

import timber.log.Timber;

/**
 * The full-screen player's link to the podcast service: it connects a media browser, follows the
 * session's metadata and state, and while something plays reports the position twice a second.
 */
class PlaybackConnection {

    interface PlayerListener {
        void onPositionChanged(int position);

        void onMetadataChanged(MediaMetadataCompat metadata);

        void onPlaybackStateChanged(PlaybackStateCompat state);

        void onFinished();
    }

    private static final long POSITION_INTERVAL = 500;

    private final Activity activity;
    private final PlayerListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * A single Runnable instance, so removeCallbacks can cancel whichever tick is pending.
     */
    private final Runnable positionTick = this::tick;
    private MediaBrowserCompat browser;
    private MediaControllerCompat controller;
    private boolean tracking;

    private final MediaControllerCompat.Callback callback = new MediaControllerCompat.Callback() {
        @Override
        public void onPlaybackStateChanged(PlaybackStateCompat state) {
            if (state != null) {
                listener.onPlaybackStateChanged(state);
                // Rescheduling on each state change restarts ticks when playback resumes and
                // reports the new position at once.
                scheduleTick();
            }
        }

        @Override
        public void onMetadataChanged(MediaMetadataCompat metadata) {
            listener.onMetadataChanged(metadata);
        }

        @Override
        public void onSessionDestroyed() {
            listener.onFinished();
        }
    };

    PlaybackConnection(Activity activity, PlayerListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    void connect() {
        browser = new MediaBrowserCompat(activity, new ComponentName(activity, PodcastsService.class),
                new MediaBrowserCompat.ConnectionCallback() {
                    @Override
                    public void onConnected() {
                        controller = new MediaControllerCompat(activity, browser.getSessionToken());
                        // Installing it on the activity lets
                        // MediaControllerCompat.getMediaController(activity) find it, as
                        // MediaSessionHelper does.
                        MediaControllerCompat.setMediaController(activity, controller);
                        controller.registerCallback(callback);
                        // The callback only hears later changes, so the current metadata and state
                        // are replayed here.
                        callback.onMetadataChanged(controller.getMetadata());
                        callback.onPlaybackStateChanged(controller.getPlaybackState());
                    }

                    @Override
                    public void onConnectionFailed() {
                        Timber.e("could not connect to the podcast service");
                        // Treated the same as the session being destroyed.
                        listener.onFinished();
                    }
                }, null);
        browser.connect();
    }

    void disconnect() {
        stopTracking();
        if (controller != null) {
            controller.unregisterCallback(callback);
        }
        if (browser != null) {
            browser.disconnect();
        }
    }

    MediaControllerCompat getController() {
        return controller;
    }

    /** The position now, extrapolated from the last state while playing. */
    long getPosition() {
        PlaybackStateCompat state = controller == null ? null : controller.getPlaybackState();
        // A negative position means it is unknown, and it is reported as zero.
        if (state == null || state.getPosition() < 0) {
            return 0;
        }
        long position = state.getPosition();
        if (state.getState() == PlaybackStateCompat.STATE_PLAYING) {
            // Example: position 10000 at the last update, 2000 ms since then at speed 1.0, gives
            // 12000.
            position += (long) ((SystemClock.elapsedRealtime() - state.getLastPositionUpdateTime()) * state.getPlaybackSpeed());
        }
        return position;
    }

    void startTracking() {
        tracking = true;
        scheduleTick();
    }

    void stopTracking() {
        tracking = false;
        handler.removeCallbacks(positionTick);
    }

    private void scheduleTick() {
        handler.removeCallbacks(positionTick);
        // Nothing is posted before onConnected. The first state replayed there starts the ticks if
        // tracking is on.
        if (tracking && controller != null) {
            handler.post(positionTick);
        }
    }

    private void tick() {
        // Ticks are posted only once a controller exists, and it is never cleared afterwards.
        listener.onPositionChanged((int) getPosition());
        PlaybackStateCompat state = controller.getPlaybackState();
        // Stops when not playing; the next state change restarts it through scheduleTick.
        if (tracking && state != null && state.getState() == PlaybackStateCompat.STATE_PLAYING) {
            handler.postDelayed(positionTick, POSITION_INTERVAL);
        }
    }
}
