/*
 * Turns Brightcove events into video analytics keyed by the helper's analyticsKey. Every event
 * type is first logged with the "Analytics: %s" pattern. Play, ad start, ad completion
 * and ad error go to the video tracker. Completion of the main video only sets
 * helper.playbackCompleted. Cue point events are converted by toCuePoint and handed to
 * handleCuePoint, and unlisted types do nothing further.
 */
package com.solrodor.news.ui.video.brightcove;

import com.brightcove.player.event.Event;
import com.brightcove.player.event.EventListener;

import timber.log.Timber;

class AnalyticsEventListener implements EventListener {
    final BrightcovePlayerHelper helper;

    AnalyticsEventListener(BrightcovePlayerHelper helper) {
        this.helper = helper;
    }

    @Override
    public void processEvent(Event event) {
        Timber.d("Analytics: %s", event.getType());
        switch (event.getType()) {
            case "didPlay":
                helper.sessionComponent.getAnalyticsHelper().getShareSink().videoStart(this.helper.analyticsKey);
                return;
            case "completed":
                // Only the flag is set here; this listener sends nothing to the tracker on
                // completion.
                this.helper.playbackCompleted = true;
                return;
            case "adStarted":
                helper.sessionComponent.getAnalyticsHelper().getShareSink().videoAdStart(this.helper.analyticsKey);
                return;
            case "adCompleted":
                helper.sessionComponent.getAnalyticsHelper().getShareSink().videoAdCompleted(this.helper.analyticsKey);
                return;
            case "adError":
                helper.sessionComponent.getAnalyticsHelper().getShareSink().videoAdError(this.helper.analyticsKey);
                return;
            case "cuePoint":
                this.helper.handleCuePoint(this.helper.toCuePoint(event));
                return;
            default:
                return;
        }
    }
}
