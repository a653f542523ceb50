package tv.melsadex.sdk.adContent.video.ui.player;

/**
 * What an ad player (the native one, the VPAID web view) reports to the content that plays
 * through it.
 */
public interface VideoPlayerListener {
    /** The media is loaded and can start. */
    void onPlayerLoaded();

    /** Playback began (first frame). */
    void onVideoPlayStarted();

    /** The ad started playing for the first time. */
    void onPlaybackStarted();

    /** The player's view is in the ad view. */
    void onViewAttached();

    void onPlayerError(Exception e);

    /** The player was touched: on the video (false) or beside it (true). */
    void onNativeTouch(boolean byAd);

    void onPlayerSizeChanged(int width, int height, float ratio);

    void onProgressUpdated(long millisecondes);

    void onVideoFinished();

    void onVideoFirstQuartile();

    void onVideoMidpoint();

    void onVideoThirdQuartile();

    void onVideoResumed();

    /** Playback stopped before its end (stopped, skipped). */
    void onVideoComplete();

    /** Another event of the ad (VPAID: AdSkipped, AdVolumeChange, AdClickThru with url and flag...). */
    void onAdEvent(String event, String... params);

    /** The last frame is to be kept for the end screen. */
    void captureEndScreenFrame();
}
