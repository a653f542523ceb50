/*
 * Forwards ad lifecycle events to an AdTracker and keeps the progress reports in order. The
 * quartile calls form a chain: first quartile, midpoint, third quartile and complete each report
 * only after the previous stage was reached, and startTracking opens the chain. Start, midpoint
 * and complete are also logged through EventTracker. The other notify methods forward without
 * keeping any state.
 */
package tv.melsadex.sdk.adContent.container;

import android.content.Context;

import internal.sdk.ads.tracking.AdTracker;
import adserver.log.EventTracker;

class AdEventDispatcher {

    /**
     * Set by startTracking and never cleared, not even by notifyReset.
     */
    private boolean started;
    private boolean firstQuartileReached;
    private boolean midpointReached;
    private boolean thirdQuartileReached;

    private AdTracker tracker;

    AdEventDispatcher(AdTracker tracker) {
        this.tracker = tracker;
        this.started = false;
        this.firstQuartileReached = false;
        this.midpointReached = false;
        this.thirdQuartileReached = false;
    }

    void notifyReady(Context context) {
        tracker.trackReady(context);
    }

    void notifyResume(Context context) {
        tracker.trackResume(context);
    }

    void notifyClose(Context context) {
        tracker.trackClose(context);
    }

    void notifyExpand(Context context) {
        tracker.trackExpand(context);
    }

    void notifyCollapse(Context context) {
        tracker.trackCollapse(context);
    }

    void notifyMute(Context context) {
        tracker.trackMute(context);
    }

    void notifyUnmute(Context context) {
        tracker.trackUnmute(context);
    }

    void startTracking(Context context) {
        started = true;
        tracker.trackStart(context);
        EventTracker.init(context).logEvent("start", false);
    }

    /**
     * Does nothing before startTracking; repeated calls report again, since nothing blocks a
     * second report.
     */
    void trackFirstQuartile(Context context) {
        if (started) {
            firstQuartileReached = true;
            tracker.trackFirstQuartile(context);
        }
    }

    void trackMidpoint(Context context) {
        if (firstQuartileReached) {
            midpointReached = true;
            tracker.trackMidpoint(context);
            EventTracker.init(context).logEvent("midpoint", false);
        }
    }

    void trackThirdQuartile(Context context) {
        if (midpointReached) {
            thirdQuartileReached = true;
            tracker.trackThirdQuartile(context);
        }
    }

    /**
     * Sets no flag, so each call after the third quartile reports complete again.
     */
    void trackComplete(Context context) {
        if (thirdQuartileReached) {
            tracker.trackComplete(context);
            EventTracker.init(context).logEvent("complete", false);
        }
    }

    void notifyShown(Context context) {
        tracker.trackShown(context);
    }

    void notifySkip(Context context) {
        tracker.trackSkip(context);
    }

    void notifyPause(Context context) {
        tracker.trackPause(context);
    }

    /**
     * Clears the quartile flags but not started, so after a reset the chain resumes at the first
     * quartile without a new start.
     */
    void notifyReset(Context context) {
        tracker.trackReset(context);
        firstQuartileReached = false;
        midpointReached = false;
        thirdQuartileReached = false;
    }

    void notifyProgress(Context context, long currentPosition) {
        tracker.trackProgress(context, currentPosition);
    }
}
