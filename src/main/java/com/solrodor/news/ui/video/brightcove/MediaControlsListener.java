/*
 * Links the system bars to the player's own controls: when the player shows its media controls the
 * activity restores the system bars, and when it hides them the activity returns to immersive full
 * screen. Other event types are ignored.
 */
package com.solrodor.news.ui.video.brightcove;

import com.brightcove.player.event.Event;
import com.brightcove.player.event.EventListener;

class MediaControlsListener implements EventListener {
    final BrightcovePlayerHelper helper;

    MediaControlsListener(BrightcovePlayerHelper helper) {
        this.helper = helper;
    }

    @Override
    public void processEvent(Event event) {
        String type = event.getType();
        if ("didShowMediaControls".equals(type)) {
            this.helper.activity.showSystemUi();
        } else if ("didHideMediaControls".equals(type)) {
            this.helper.activity.hideSystemUi();
        }
    }
}
