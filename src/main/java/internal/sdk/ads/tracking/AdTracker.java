/*
 * Declares the calls through which a video ad reports its playback: readiness and display, play
 * and pause, sound, size, quartile points, end states and position. Each call gets a context to
 * send the event from.
 */
package internal.sdk.ads.tracking;

import android.content.Context;

/**
 * The tracking a video ad sends as it plays (see adserver.ad.VastAdContentData).
 */
public interface AdTracker {
    void trackReady(Context context);

    void trackShown(Context context);

    void trackStart(Context context);

    void trackResume(Context context);

    void trackPause(Context context);

    void trackMute(Context context);

    void trackUnmute(Context context);

    void trackExpand(Context context);

    void trackCollapse(Context context);

    void trackFirstQuartile(Context context);

    void trackMidpoint(Context context);

    void trackThirdQuartile(Context context);

    void trackComplete(Context context);

    void trackSkip(Context context);

    void trackClose(Context context);

    void trackReset(Context context);

    /**
     * positionMs is the playback position in milliseconds.
     */
    void trackProgress(Context context, long positionMs);
}
