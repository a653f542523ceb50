/*
 * Owns at most one MediaPlayer at a time and streams the signed address that must already be in
 * the content repository when play is called. play either resumes the loaded episode or releases
 * the old player and prepares a new one asynchronously. onPrepared then applies any seek requested
 * in the meantime and starts playback. The current state is kept as a PlaybackStateCompat code,
 * and most changes go to the listener, as do completion and errors. An error frees the player.
 */
package com.jaltevio.podcasts.service.playback;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.PowerManager;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import com.jaltevio.podcasts.service.content.ContentRepository;

import java.io.IOException;

import timber.log.Timber;

/**
 * Plays one episode at a time over Android's MediaPlayer, streaming the signed address the
 * content repository holds for it, and reports state changes, errors and the end of an episode.
 */
public class PlaybackEngine implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnSeekCompleteListener {

    public interface PlaybackEngineListener {
        void onError(PlaybackController.PlaybackError error);

        void onPlaybackStatusChanged(int state);

        void onCompletion();
    }

    private final Context context;
    private final ContentRepository repository;
    private PlaybackEngineListener listener;
    private MediaPlayer mediaPlayer;
    /**
     * True only between onPrepared and the next release; while false, calls that need a prepared
     * player are skipped or deferred.
     */
    private boolean prepared;
    private String currentMediaId;
    /**
     * Position to apply once prepared. Until then it is also what getPosition reports.
     */
    private long pendingSeek;
    private int state = PlaybackStateCompat.STATE_NONE;

    public PlaybackEngine(Context context, ContentRepository repository) {
        this.context = context.getApplicationContext();
        this.repository = repository;
    }

    public void setListener(PlaybackEngineListener listener) {
        this.listener = listener;
    }

    public int getState() {
        return state;
    }

    public boolean isConnected() {
        return mediaPlayer != null && prepared;
    }

    public boolean isPlaying() {
        return mediaPlayer != null && prepared && mediaPlayer.isPlaying();
    }

    public long getPosition() {
        return isConnected() ? mediaPlayer.getCurrentPosition() : pendingSeek;
    }

    /** Plays the item: resumes it when it is the episode loaded, else loads it from the start. */
    public void play(MediaSessionCompat.QueueItem item) {
        String mediaId = item.getDescription().getMediaId();
        // Resuming needs the same episode still prepared. After stop(true) clears currentMediaId,
        // the episode loads again from the start.
        if (mediaId.equals(currentMediaId) && isConnected()) {
            mediaPlayer.start();
            setState(PlaybackStateCompat.STATE_PLAYING);
            return;
        }
        // The previous player is freed before a new one is built, so two players never run
        // together.
        release();
        currentMediaId = mediaId;
        pendingSeek = 0;
        String url = repository.getPlaybackUrl(mediaId);
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioAttributes(new AudioAttributes.Builder()
                .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                .setUsage(AudioAttributes.USAGE_MEDIA)
                .build());
        // A partial wake lock keeps the CPU running while streaming with the screen off.
        mediaPlayer.setWakeMode(context, PowerManager.PARTIAL_WAKE_LOCK);
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnErrorListener(this);
        mediaPlayer.setOnSeekCompleteListener(this);
        try {
            mediaPlayer.setDataSource(context, Uri.parse(url));
            mediaPlayer.prepareAsync();
            // prepareAsync returns at once and playback begins in onPrepared, so the state reads
            // buffering until then.
            setState(PlaybackStateCompat.STATE_BUFFERING);
        } catch (IOException | RuntimeException e) {
            Timber.e(e, "could not load %s", url);
            fail(e.toString());
        }
    }

    public void pause() {
        if (isPlaying()) {
            mediaPlayer.pause();
            setState(PlaybackStateCompat.STATE_PAUSED);
        }
    }

    /** Stops playback; the player's resources are freed when asked. */
    public void stop(boolean releaseResources) {
        // Sets the state without telling the listener.
        state = PlaybackStateCompat.STATE_STOPPED;
        if (releaseResources) {
            release();
            currentMediaId = null;
        } else if (isPlaying()) {
            mediaPlayer.pause();
        }
    }

    public void seekTo(long position) {
        if (isConnected()) {
            mediaPlayer.seekTo((int) position);
        } else {
            // Deferred until onPrepared. For example, seekTo(60000) while buffering stores 60000,
            // and onPrepared seeks there before starting.
            pendingSeek = position;
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        prepared = true;
        if (pendingSeek > 0) {
            mp.seekTo((int) pendingSeek);
        }
        mp.start();
        setState(PlaybackStateCompat.STATE_PLAYING);
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
        if (listener != null) {
            // Sends the unchanged state again after a seek so the listener can publish the new
            // position.
            listener.onPlaybackStatusChanged(state);
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Only onCompletion tells the listener; onPlaybackStatusChanged is not called here.
        state = PlaybackStateCompat.STATE_STOPPED;
        if (listener != null) {
            listener.onCompletion();
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        Timber.e("MediaPlayer error what=%s extra=%s", what, extra);
        fail(what + "/" + extra);
        // Returning true marks the error as handled, so MediaPlayer does not also call
        // onCompletion.
        return true;
    }

    private void fail(String what) {
        release();
        state = PlaybackStateCompat.STATE_ERROR;
        if (listener != null) {
            listener.onError(PlaybackController.PlaybackError.create(PlaybackStateCompat.ERROR_CODE_APP_ERROR,
                    new ExoPlayerError(what).getMessage()));
        }
    }

    private void setState(int newState) {
        state = newState;
        if (listener != null) {
            listener.onPlaybackStatusChanged(newState);
        }
    }

    private void release() {
        if (mediaPlayer != null) {
            // reset comes before release, and prepared is cleared even when there was no player.
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        prepared = false;
    }
}
