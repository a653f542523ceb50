/*
 * Turns every event it receives into a back press on the helper's activity, without checking the
 * event type.
 */
package com.solrodor.news.ui.video.brightcove;

import com.brightcove.player.event.Event;
import com.brightcove.player.event.EventListener;

class BackPressListener implements EventListener {
    final BrightcovePlayerHelper helper;

    BackPressListener(BrightcovePlayerHelper helper) {
        this.helper = helper;
    }

    @Override
    public void processEvent(Event event) {
        this.helper.activity.onBackPressed();
    }
}
