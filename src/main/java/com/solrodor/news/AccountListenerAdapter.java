package com.solrodor.news;

import app.podcasts.PodcastAnalytics;

import com.solrodor.news.analytics.SessionComponent;

/**
 * Forwards podcast analytics callbacks to the session's playback controller.
 */
class AccountListenerAdapter implements PodcastAnalytics {

    private final SessionComponent sessionComponent;

    AccountListenerAdapter(final SessionComponent sessionComponent) {
        this.sessionComponent = sessionComponent;
    }

    @Override
    public void onAutoPlayChanged(boolean isAutoPlayEnabled) {

        sessionComponent.getPlaybackController().trackAutoPlay(isAutoPlayEnabled);

    }

    @Override
    public void onPause() {

        sessionComponent.getPlaybackController().trackPause();

    }

    @Override
    public void onResume() {

        sessionComponent.getPlaybackController().trackResume();

    }

    @Override
    public void onSkipForward() {

        sessionComponent.getPlaybackController().trackSkipForward();

    }

    @Override
    public void onSkipBackward() {

        sessionComponent.getPlaybackController().trackSkipBackward();

    }

    @Override
    public void onProgress(int elapsedQuarters) {

        sessionComponent.getPlaybackController().trackProgress(elapsedQuarters);

    }

    @Override
    public void onPlay() {

        sessionComponent.getPlaybackController().trackPlay();

    }

}
