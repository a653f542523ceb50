package tv.melsadex.sdk.adContent.video.ui.player;

/**
 * What an ad player (the native one, the VPAID web view) reports to the content that plays
 * through it and to the fullscreen screen showing it. Each listener overrides the events it
 * handles.
 */
public interface VideoPlayerListener {
    /** The media is loaded and can start. */
    default void onPlayerLoaded() {
    }

    /** Playback began (first frame). */
    default void onVideoPlayStarted() {
    }

    /** The ad started playing for the first time. */
    default void onPlaybackStarted() {
    }

    /** The player's view is in the ad view. */
    default void onViewAttached() {
    }

    default void onPlayerError(Exception e) {
    }

    /** The player was touched: on the video (false) or beside it (true). */
    default void onNativeTouch(boolean byAd) {
    }

    default void onPlayerSizeChanged(int width, int height, float ratio) {
    }

    default void onProgressUpdated(long millisecondes) {
    }

    default void onVideoFinished() {
    }

    default void onVideoFirstQuartile() {
    }

    default void onVideoMidpoint() {
    }

    default void onVideoThirdQuartile() {
    }

    default void onVideoResumed() {
    }

    /** Playback stopped before its end (stopped, skipped). */
    default void onVideoComplete() {
    }

    /** Another event of the ad (VPAID: AdSkipped, AdVolumeChange, AdClickThru with url and flag...). */
    default void onAdEvent(String event, String... params) {
    }

    /** The last frame is to be kept for the end screen. */
    default void captureEndScreenFrame() {
    }

    /** The user asked to leave (the fullscreen screen). */
    default void onFinishRequested() {
    }

    /** The player was closed. */
    default void onPlayerClosed() {
    }

    // The same events under the names the fullscreen screen (BaseFullscreenActivity) listens to.
    default void onAdLoaded() {
    }

    default void onAdStart() {
    }

    default void onAdStop() {
    }

    default void onAdClick() {
    }

    default void onAdError() {
    }

    default void onVideoStart() {
    }

    default void onVideoPause() {
    }

    default void onVideoResume() {
    }

    default void onVideoSkip() {
    }

    default void onMuteChanged(boolean muted) {
    }

    default void onVideoSize(int videoWidth, int videoHeight, float fullscreenRatio) {
    }

    default void onPlaybackTime(long currentPosition) {
    }
}
