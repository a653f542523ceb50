/*
 * Turns Brightcove events into video analytics keyed by the helper's analyticsKey. Every event
 * type is first passed to b_2.a with the "Analytics: %s" pattern. Play, ad start, ad completion
 * and ad error go to the video tracker. Completion of the main video only sets
 * helper.playbackCompleted. Cue point events are converted by toCuePoint and handed to
 * handleCuePoint, and unlisted types do nothing further.
 */
package com.solrodor.news.ui.video.brightcove;

import com.brightcove.player.event.Event;
import com.brightcove.player.event.EventListener;

import k.a.b_2;

class AnalyticsEventListener implements EventListener {
    final BrightcovePlayerHelper helper;

    AnalyticsEventListener(BrightcovePlayerHelper helper) {
        this.helper = helper;
    }

    @Override
    public void processEvent(Event event) {
        b_2.a("Analytics: %s", event.getType());
        switch (event.getType()) {
            case "didPlay":
                helper.sessionComponent.getAnalyticsHelper().getVideoTracker().trackPlay(this.helper.analyticsKey);
                return;
            case "completed":
                // Only the flag is set here; this listener sends nothing to the tracker on
                // completion.
                this.helper.playbackCompleted = true;
                return;
            case "adStarted":
                helper.sessionComponent.getAnalyticsHelper().getVideoTracker().trackAdStarted(this.helper.analyticsKey);
                return;
            case "adCompleted":
                helper.sessionComponent.getAnalyticsHelper().getVideoTracker().trackAdCompleted(this.helper.analyticsKey);
                return;
            case "adError":
                helper.sessionComponent.getAnalyticsHelper().getVideoTracker().trackAdError(this.helper.analyticsKey);
                return;
            case "cuePoint":
                this.helper.handleCuePoint(this.helper.toCuePoint(event));
                return;
            default:
                return;
        }
    }
}
