/*
 * Replaces each shadowed command of MediaController.TransportControls with a call posted through
 * ShadowRoutedMediaSession.deliver to the stored session callback. The callback therefore runs
 * later on the session's handler, not inside the caller's call. Commands without arguments pass
 * the static helpers of the private MediaSession_Callback interface as method references; seekTo
 * and playFromMediaId capture their arguments in lambdas.
 */
package app.podcasts;

import android.media.session.MediaController;
import android.os.Bundle;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Delivers a media controller's transport commands to the session (see {@link ShadowRoutedMediaSession}). */
@Implements(MediaController.TransportControls.class)
public class ShadowRoutedTransportControls {

    /**
     * Returns before onPlay runs, as every command here does; a test must idle or await the
     * handler to see the effect.
     */
    @Implementation
    protected void play() {
        ShadowRoutedMediaSession.deliver(MediaSession_Callback::onPlay);
    }

    @Implementation
    protected void pause() {
        ShadowRoutedMediaSession.deliver(MediaSession_Callback::onPause);
    }

    @Implementation
    protected void stop() {
        ShadowRoutedMediaSession.deliver(MediaSession_Callback::onStop);
    }

    @Implementation
    protected void seekTo(long pos) {
        // pos is captured now and handed unchanged to onSeekTo when the post runs.
        ShadowRoutedMediaSession.deliver(cb -> cb.onSeekTo(pos));
    }

    @Implementation
    protected void skipToNext() {
        ShadowRoutedMediaSession.deliver(MediaSession_Callback::onSkipToNext);
    }

    @Implementation
    protected void skipToPrevious() {
        ShadowRoutedMediaSession.deliver(MediaSession_Callback::onSkipToPrevious);
    }

    @Implementation
    protected void playFromMediaId(String mediaId, Bundle extras) {
        // mediaId and extras, possibly null, reach onPlayFromMediaId exactly as given.
        ShadowRoutedMediaSession.deliver(cb -> cb.onPlayFromMediaId(mediaId, extras));
    }

    /**
     * Each static helper fits Consumer<MediaSession.Callback> and calls one callback method that
     * takes no arguments.
     */
    private interface MediaSession_Callback {
        static void onPlay(android.media.session.MediaSession.Callback cb) {
            cb.onPlay();
        }

        static void onPause(android.media.session.MediaSession.Callback cb) {
            cb.onPause();
        }

        static void onStop(android.media.session.MediaSession.Callback cb) {
            cb.onStop();
        }

        static void onSkipToNext(android.media.session.MediaSession.Callback cb) {
            cb.onSkipToNext();
        }

        static void onSkipToPrevious(android.media.session.MediaSession.Callback cb) {
            cb.onSkipToPrevious();
        }
    }
}
