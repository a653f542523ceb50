/*
 * Maps Brightcove player events to the loading overlay. A seek request shows it. Events meaning
 * the video played, an ad started or resumed, a caption arrived or a seek finished hide it. All
 * other event types are ignored.
 */
package com.solrodor.news.ui.video.brightcove;

import com.brightcove.player.event.Event;
import com.brightcove.player.event.EventListener;

class PlaybackEventListener implements EventListener {
    final BrightcovePlayerHelper helper;

    PlaybackEventListener(BrightcovePlayerHelper helper) {
        this.helper = helper;
    }

    @Override
    public void processEvent(Event event) {
        switch (event.getType()) {
            case "seekTo":
                this.helper.activity.showLoading();
                return;
            case "didPlay":
            case "adStarted":
            case "adResumed":
            case "caption":
            case "didSeekTo":
                this.helper.activity.hideLoading();
                return;
            default:
                return;
        }
    }
}
