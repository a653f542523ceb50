package tv.melsadex.sdk.adContent.container;

/**
 * Callbacks for playback and lifecycle events of an ad container. Implementers must provide every
 * method.
 */
public interface AdContainerListener {

    /**
     * Triggered when the ad is available
     */
    void onReady();

    /**
     * Triggered when the sound is turned on or off
     * @param isSoundOn boolean
     */
    void onSoundStateChanged(boolean isSoundOn);

    /**
     * Triggered when the video starts
     */
    void onPlay();

    /**
     * Triggered when the video pauses
     */
    void onPause();

    /**
     * Triggered when the video resumes
     */
    void onResume();

    /**
     * Triggered when the video has finished playing
     */
    void onEnd();

    /**
     * Triggered when the ad is closed
     */
    void onClose();

    /**
     * Triggered when the end screen is shown
     */
    void onEndscreenShown();

    /**
     * Triggered when the ad enters in fullscreen mode
     */
    void onFullscreen();

    /**
     * Triggered when the video is restarted
     */
    void onReplay();

    /**
     * Triggered when the video is skipped by the user
     */
    void onSkip();

    /**
     *  Triggered when an error occurred
     */
    void onError();
}
