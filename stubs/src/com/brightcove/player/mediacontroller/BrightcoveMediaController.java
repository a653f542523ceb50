/*
 * Stand-in for the Brightcove Player SDK's media controls (not served by a public registry): shows
 * and hides the video view's control bar and emits didShowMediaControls or didHideMediaControls when
 * that changes.
 */
package com.brightcove.player.mediacontroller;

import android.view.View;

import com.brightcove.player.event.EventEmitter;

public class BrightcoveMediaController {
    private final View controlBar;
    private final EventEmitter eventEmitter;

    public BrightcoveMediaController(View controlBar, EventEmitter eventEmitter) {
        this.controlBar = controlBar;
        this.eventEmitter = eventEmitter;
    }

    public boolean isShowing() {
        return controlBar.getVisibility() == View.VISIBLE;
    }

    public void show() {
        if (!isShowing()) {
            controlBar.setVisibility(View.VISIBLE);
            eventEmitter.emit("didShowMediaControls", null);
        }
    }

    public void hide() {
        if (isShowing()) {
            controlBar.setVisibility(View.GONE);
            eventEmitter.emit("didHideMediaControls", null);
        }
    }
}
