/*
 * Handles the result of a Brightcove video load. A loaded video is played through the helper from
 * position 0. An error is logged, reported to the video tracker under the helper's
 * analyticsKey, and ends the activity with a toast.
 */
package com.solrodor.news.ui.video.brightcove;

import android.widget.Toast;

import com.brightcove.player.edge.VideoListener;
import com.brightcove.player.model.Video;

import timber.log.Timber;

class VideoLoadListener extends VideoListener {
    final BrightcovePlayerHelper helper;

    VideoLoadListener(BrightcovePlayerHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onError(String error) {
        super.onError(error);
        Timber.e(error);
        this.helper.sessionComponent.getAnalyticsHelper().getShareSink().videoError(this.helper.analyticsKey, error);
        this.helper.activity.finish();
        Toast.makeText(this.helper.activity, "Sorry, could not load this video.", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onVideo(Video video) {
        this.helper.playVideo(video, 0);
    }
}
