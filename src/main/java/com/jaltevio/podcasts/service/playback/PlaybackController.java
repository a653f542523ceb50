/*
 * Bridges a MediaSession to a PlaybackEngine and a PlaybackQueue. Session commands arrive at the
 * inner MediaSessionCallback, which moves the queue and then calls startPlayback, pausePlayback or
 * stopPlayback on the outer class. startPlayback checks that the current item is free, then waits
 * for repository.fetchVerificationUrl before calling player.play, and keeps the loading flag set
 * meanwhile so the published state reads as connecting. Every change ends in updatePlaybackState,
 * which builds a PlaybackStateCompat and hands it to PlaybackCallback. The engine reports back
 * through the listener methods at the bottom of the class, and the optional PodcastAnalytics calls
 * are skipped whenever analytics is null.
 */
package com.jaltevio.podcasts.service.playback;

import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import com.jaltevio.podcasts.service.content.ContentRepository;

import app.podcasts.PodcastAnalytics;

import io.reactivex.disposables.Disposable;
import io.reactivex.SingleTransformer;

import java.util.concurrent.TimeUnit;

import timber.log.Timber;

public class PlaybackController implements PlaybackEngine.PlaybackEngineListener {
    private final PlaybackCallback callback;
    private final Resources resources;
    private final ContentRepository repository;
    private final MediaSessionCallback mediaSessionCallback;
    private final PlaybackQueue queue;
    /**
     * May be null; every use below is guarded by a null check, so the analytics are simply
     * skipped.
     */
    private final PodcastAnalytics analytics;

    private PlaybackEngine player;
    /**
     * Set from the start of a verification request until its success or failure handler runs;
     * while it is true, getPlaybackState reports STATE_CONNECTING whatever the engine says.
     */
    private boolean loading = false;
    private final SingleTransformer<String, String> scheduler;
    /**
     * The most recent verification request started by startPlayback; each call replaces it.
     */
    private Disposable pendingRequest;

    public PlaybackController(PlaybackCallback callback, Resources resources, ContentRepository repository,
                              PlaybackQueue queue, PlaybackEngine player, PodcastAnalytics analytics, SingleTransformer<String, String> scheduler) {
        this.repository = repository;
        this.callback = callback;
        this.resources = resources;
        this.queue = queue;
        this.analytics = analytics;
        // Created once, so getMediaSessionCallback always returns this same instance.
        mediaSessionCallback = new MediaSessionCallback();
        this.player = player;
        // Registering here routes the engine's onError, onPlaybackStatusChanged and onCompletion
        // back into this controller; player must be assigned first.
        this.player.setListener(this);
        this.scheduler = scheduler;
    }

    /**
     * Class that is bound to MediaSession and processes the commands it receives.
     */
    private class MediaSessionCallback extends MediaSessionCompat.Callback {

        @Override
        public void onPlay() {
            Timber.d("onPlay");
            // With nothing selected the queue is initialised first; if it still has no current
            // item, startPlayback returns without doing anything.
            if (queue.getCurrentItem() == null) {
                queue.initialize();
            }
            startPlayback();
            // Runs as soon as startPlayback returns, before the verification request has finished,
            // so the position is normally still 0 and analytics are told playback is loading.
            updateBuffering();
        }

        @Override
        public void onSkipToQueueItem(long queueId) {
            Timber.d("onSkipToQueueItem: %s", queueId);
            // Only the queue selection changes here; this method does not start playback of the
            // selected item.
            queue.selectItem(queueId);
            queue.refresh();
        }

        @Override
        public void onSeekTo(long position) {
            Timber.d("onSeekTo: %s", position);
            // Seeks the engine directly without touching the queue or publishing a state; the new
            // position appears in the next updatePlaybackState.
            player.seekTo(position);
            notifySeeked();
        }

        @Override
        public void onPlayFromMediaId(String mediaId, Bundle extras) {
            Timber.d("onPlayFromMediaId mediaId: %s, state=%s, extras=%s", mediaId, getPlaybackState(), extras);
            // Before the repository is ready the request is answered with an error state and
            // onMediaRetrieved is registered; that handler only republishes the state, so mediaId
            // is not selected or played once initialisation finishes.
            if (!repository.isInitialised()) {
                updatePlaybackState(notInitialisedError());
                repository.whenInitialised(this::onMediaRetrieved);
            } else {
                queue.selectMediaId(mediaId);
                startPlayback();
                updateBuffering();
            }
        }

        private void onMediaRetrieved(boolean success) {
            Timber.d("#onMediaRetrieved: success=%s", success);
            if (success) {
                // A null error publishes whatever getPlaybackState reports, replacing the earlier
                // not-initialised error.
                updatePlaybackState(null);
            } else {
                updatePlaybackState(metadataError());
            }
        }

        @Override
        public void onPause() {
            Timber.d("pause. current state=%s", getPlaybackState());
            // The value sent to setSleepTimer is recomputed from the position after pausing.
            pausePlayback();
            updateSleepTimer();
        }

        @Override
        public void onStop() {
            Timber.d("stop. current state=%s", getPlaybackState());
            // A null error produces a plain stop state rather than STATE_ERROR.
            stopPlayback(null);
            updateSleepTimer();
        }

        @Override
        public void onSkipToNext() {
            Timber.d("onSkipToNext");

            // moveBy returns false when there is no next item, and playback then stops with error
            // code 9; the queue refresh and the analytics call run in both cases.
            if (queue.moveBy(1)) {
                startPlayback();
            } else {
                stopPlayback(PlaybackError.create(9, "Cannot skip"));
            }
            queue.refresh();
            notifySkippedNext();
        }

        @Override
        public void onSkipToPrevious() {
            Timber.d("onSkipToPrevious");
            // When there is no earlier item, an empty queue rewinds to 0 through onSeekTo, which
            // also records a seek; any other queue stops with the same error as skipping next.
            if (queue.moveBy(-1)) {
                startPlayback();
            } else if (queue.getCount() == 0) {
                onSeekTo(0L);
            } else {
                stopPlayback(PlaybackError.create(9, "Cannot skip"));
            }
            queue.refresh();
            notifySkippedPrevious();
        }

        private PlaybackError notInitialisedError() {
            return PlaybackError.create(1, "Not initialised yet");
        }

        private PlaybackError metadataError() {
            return PlaybackError.create(1, "Unable to retrieve metadata");
        }
    }

    private void updateBuffering() {
        if (analytics != null) {
            // Example: with no player, or at position 0 straight after a play request, buffering
            // is true; any later position gives false.
            boolean buffering = player == null || player.getPosition() == 0;
            analytics.setLoading(buffering);
        }
    }

    private void notifyCompleted() {
        if (analytics != null) {
            analytics.trackCompleted();
        }
    }

    private void notifySeeked() {
        if (analytics != null) {
            analytics.trackSeeked();
        }
    }

    private void notifySkippedNext() {
        if (analytics != null) {
            analytics.trackSkippedNext();
        }
    }

    private void notifySkippedPrevious() {
        if (analytics != null) {
            analytics.trackSkippedPrevious();
        }
    }

    private long getAvailableActions() {
        return (player.isPlaying() ? 1842L : 1844L) | PlaybackStateCompat.ACTION_STOP;
    }

    private int getPlaybackState() {
        // Loading takes precedence over the engine: while a verification request or the repository
        // is loading, the state is STATE_CONNECTING even if the engine reports something else.
        return isLoading() ? PlaybackStateCompat.STATE_CONNECTING : player.getState();
    }

    private boolean isLoading() {
        return loading || repository.isLoading();
    }

    private void beginLoading() {
        // The flag is set before publishing so that the new state already reads as connecting.
        setLoading(true);
        updatePlaybackState(null);
    }


    private void updateSleepTimer() {
        if (analytics != null) {
            // Worked example: a position of 420000 ms gives 7 minutes; 7 / 5f = 1.4, ceil gives
            // 2.0, and times 5 gives 10. Values round up to the next multiple of 5, exact
            // multiples stay as they are, and anything under a minute gives 0.
            long minutes = TimeUnit.MILLISECONDS.toMinutes(player.getPosition());
            int sleepTimer = (int) (Math.ceil(minutes / 5f) * 5);
            analytics.setSleepTimer(sleepTimer);
        }
    }

    public interface PlaybackCallback {

        /**
         * Receives every state built by updatePlaybackState, error states included.
         */
        void onPlaybackStateUpdated(PlaybackStateCompat newState);

        /**
         * Called when the playback state becomes playing or paused.
         */
        void onPlaybackStart();

        /**
         * Called when playback is paused or stopped.
         */
        void onPlaybackStop();

        /**
         * Called right before the current item starts playing.
         */
        void onPlaybackPrepared();

    }

    public MediaSessionCompat.Callback getMediaSessionCallback() {
        return mediaSessionCallback;
    }

    public PlaybackEngine getPlayer() {
        return player;
    }

    @SuppressLint("WrongConstant")
    public void startPlayback() {
        Timber.d("handlePlayRequest: mState=%s", getPlaybackState());
        MediaSessionCompat.QueueItem currentItem = queue.getCurrentItem();
        // With no current item there is nothing to play, and no state is published.
        if (currentItem == null) {
            return;
        }
        String mediaId = currentItem.getDescription().getMediaId();
        MediaMetadataCompat metadata = repository.getMetadata(mediaId);
        // Premium items never reach the engine; only an error state is published, and any pending
        // request is left as it is.
        if (!isFree(metadata)) {
            updatePlaybackState(PlaybackError.create(4, "Premium content not available."));
        } else {
            if (pendingRequest != null) {
                pendingRequest.dispose();
            }
            // The request's first step runs beginLoading, so the session shows STATE_CONNECTING
            // until one of the two handlers below clears the flag. The success handler plays the
            // currentItem captured above, not whatever the queue holds when the response arrives.
            pendingRequest = repository.fetchVerificationUrl(mediaId)
                    .doOnSubscribe(d -> this.beginLoading())
                    .compose(scheduler)
                    .subscribe(s -> {
                        setLoading(false);
                        callback.onPlaybackPrepared();
                        player.play(currentItem);
                    }, e -> {
                        // The engine is not called on failure; the flag is cleared before
                        // publishing so the error state replaces the connecting state.
                        setLoading(false);
                        e.printStackTrace();
                        updatePlaybackState(PlaybackError.create(1, "Could not get verification url"));
                    });
        }
    }

    private boolean isFree(MediaMetadataCompat item) {
        final long freeArticle = item.getLong("__IS_FREE__");
        // Zero or a negative value counts as premium content.
        return freeArticle > 0;
    }

    public void pausePlayback() {
        Timber.d("handlePauseRequest: mState=%s", getPlaybackState());
        // A verification request still pending is dropped, so its success handler cannot start
        // playback after the pause, and the state leaves connecting.
        if (loading && pendingRequest != null) {
            pendingRequest.dispose();
            setLoading(false);
            updatePlaybackState(null);
        }
        // Does nothing unless the engine is playing, so onPlaybackStop is not sent for a player
        // that is already paused or idle.
        if (player.isPlaying()) {
            player.pause();
            callback.onPlaybackStop();
        }
    }

    public void stopPlayback(PlaybackError error) {
        Timber.d("handleStopRequest: mState=%s, error=%s", getPlaybackState(), error);
        if (pendingRequest != null) {
            pendingRequest.dispose();
        }
        setLoading(false);
        // Stops the engine, tells the callback, then publishes; a non-null error turns the
        // published state into STATE_ERROR.
        player.stop(true);
        callback.onPlaybackStop();
        updatePlaybackState(error);
    }


    public void updatePlaybackState(PlaybackError error) {
        Timber.d("updatePlaybackState, playback state=%s, provider state=%s, error=%s", getPlaybackState(), repository.getProviderState(), error != null ? error.message : "null");
        long position = PlaybackStateCompat.PLAYBACK_POSITION_UNKNOWN;
        // The position is read only from a connected engine; otherwise PLAYBACK_POSITION_UNKNOWN
        // is published.
        if (player != null && player.isConnected()) {
            position = player.getPosition();
        }

        PlaybackStateCompat.Builder stateBuilder = new PlaybackStateCompat.Builder().setActions(
                getAvailableActions());

        int state = getPlaybackState();
        // An error overrides whatever state getPlaybackState returned.
        if (error != null) {
            stateBuilder.setErrorMessage(error.code, error.message);
            state = PlaybackStateCompat.STATE_ERROR;
        }
        // Speed 1 together with the current elapsedRealtime lets session clients extrapolate the
        // position from this snapshot.
        stateBuilder.setState(state, position, 1, SystemClock.elapsedRealtime());

        MediaSessionCompat.QueueItem currentItem = queue.getCurrentItem();
        if (currentItem != null) {
            stateBuilder.setActiveQueueItemId(currentItem.getQueueId());
        }

        callback.onPlaybackStateUpdated(stateBuilder.build());

        // Because an error forces STATE_ERROR, onPlaybackStart is never sent alongside an error.
        if (state == PlaybackStateCompat.STATE_PLAYING || state == PlaybackStateCompat.STATE_PAUSED) {
            callback.onPlaybackStart();
        }
    }

    private void setLoading(boolean value) {
        this.loading = value;
    }

    @Override
    public void onError(PlaybackError error) {
        // Engine errors are published as they are, without stopping the engine or moving the
        // queue.
        updatePlaybackState(error);
    }

    /**
     * Immutable pair of code and message; this class uses codes 1, 4 and 9 and only passes them on
     * to setErrorMessage.
     */
    public static class PlaybackError {
        final int code;
        final String message;

        private PlaybackError(int code, String message) {
            this.code = code;
            this.message = message;
        }

        public static PlaybackError create(int code, String message) {
            return new PlaybackError(code, message);
        }
    }

    @Override
    public void onPlaybackStatusChanged(int state) {
        // The reported state is ignored; the published state is always recomputed through
        // getPlaybackState.
        updatePlaybackState(null);
    }

    @Override
    public void onCompletion() {
        Timber.d("onCompletion");
        // At the end of a track the queue advances and the next item plays; at the end of the
        // queue playback stops without an error. Completion analytics are sent in either case.
        if (queue.moveBy(1)) {
            startPlayback();
            queue.refresh();
        } else {
            stopPlayback(null);
        }
        notifyCompleted();
    }
}
