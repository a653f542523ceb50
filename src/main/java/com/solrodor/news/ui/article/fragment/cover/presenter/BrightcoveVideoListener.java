/*
 * Forwards the catalog's callbacks for one video request to its presenter: errors go to
 * onVideoError and found videos to onVideoLoaded.
 */
package com.solrodor.news.ui.article.fragment.cover.presenter;

import com.brightcove.player.edge.VideoListener;
import com.brightcove.player.model.Video;

class BrightcoveVideoListener extends VideoListener {
    final BrightcoveCoverPresenter presenter;

    BrightcoveVideoListener(BrightcoveCoverPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onError(String errorMessage) {
        presenter.onVideoError(errorMessage);
    }

    @Override
    public void onVideo(Video video) {
        presenter.onVideoLoaded(video);
    }
}
