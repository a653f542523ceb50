/*
 * Stand-in for the Brightcove Player SDK's player activity base (not served by a public registry):
 * an Activity holding the video view that its subclass assigns before onCreate; leaving the screen
 * pauses the video.
 */
package com.brightcove.player.view;

import android.app.Activity;

public class BrightcovePlayer extends Activity {
    protected BaseVideoView brightcoveVideoView;

    public BaseVideoView getBrightcoveVideoView() {
        return brightcoveVideoView;
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (brightcoveVideoView != null && brightcoveVideoView.isPlaying()) {
            brightcoveVideoView.pause();
        }
    }
}
