package tv.melsadex.sdk.adContent.video.ui.player;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.ViewGroup;

/**
 * A player of an ad's media: the native video player or the VPAID web view.
 */
public interface AdPlayer {
    void init();

    /** Starts loading the media. */
    void preLoad();

    void start();

    void stop();

    void pause();

    void resume();

    /** Plays a finished ad again from its start. */
    void restartAd();

    void release();

    void mute();

    void unMute(int fadeDuration);

    boolean isMuted();

    boolean isPlaying();

    boolean isStopped();

    boolean isFinished();

    /** In milliseconds. */
    long getDuration();

    /** Width by height of the media. */
    float getRatio();

    Bitmap getCurrentFrame();

    /** Keeps the playback position, to go on from it after a move (to fullscreen and back). */
    void saveState();

    void setAutoStart(boolean autoStart);

    /** 0 to 100 (or 0 to 1). */
    void setSoundVolume(float volume);

    void attachToContainer(Context context, ViewGroup container);

    void addListener(VideoPlayerListener listener);

    void removeListener(VideoPlayerListener listener);

    void onSkipAd();
}
