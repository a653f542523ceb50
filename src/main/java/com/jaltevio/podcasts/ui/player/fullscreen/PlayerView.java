/*
 * Declares what a presenter can ask of the full-screen player screen: switch between paused,
 * stopped, playing and loading looks, close, enable the skip buttons, and show messages, progress,
 * duration, metadata and artwork.
 */
package com.jaltevio.podcasts.ui.player.fullscreen;

import android.graphics.Bitmap;

/**
 * The full-screen player as its presenter drives it.
 */
public interface PlayerView {
    void showPaused();

    void showStopped();

    void showPlaying();

    void showLoading();

    void finish();

    void setPreviousEnabled(boolean enabled);

    void setNextEnabled(boolean enabled);

    void showMessage(String message);

    void setProgress(int progress);

    void setDuration(int duration, String durationText);

    void showMetadata(CharSequence title, CharSequence subtitle, String published);

    void showArtwork(String artUrl, Bitmap artwork);
}
