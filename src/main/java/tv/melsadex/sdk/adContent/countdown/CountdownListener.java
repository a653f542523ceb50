package tv.melsadex.sdk.adContent.countdown;

/**
 * Callback fired once when a countdown reaches zero.
 */
public interface CountdownListener {
    /**
     * Triggered when countdown is finished
     */
    void onFinished();
}
