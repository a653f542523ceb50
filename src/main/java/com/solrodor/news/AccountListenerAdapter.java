package com.solrodor.news;

import app.podcasts.PodcastAnalytics;

import com.solrodor.news.analytics.SessionComponent;

/**
 * Forwards podcast analytics callbacks to the session's playback tracker.
 */
class AccountListenerAdapter implements PodcastAnalytics {

    private final SessionComponent sessionComponent;

    AccountListenerAdapter(final SessionComponent sessionComponent) {
        this.sessionComponent = sessionComponent;
    }

    /** Loading is the player's own state; the session's playback events start with playback. */
    @Override
    public void setLoading(boolean loading) {
    }

    /** The sleep timer has no playback event of its own. */
    @Override
    public void setSleepTimer(int minutes) {
    }

    @Override
    public void trackCompleted() {
        sessionComponent.getPlaybackTracker().completed();
    }

    @Override
    public void trackSeeked() {
        sessionComponent.getPlaybackTracker().seek();
    }

    @Override
    public void trackSkippedNext() {
        sessionComponent.getPlaybackTracker().skipNext();
    }

    @Override
    public void trackSkippedPrevious() {
        sessionComponent.getPlaybackTracker().skipPrevious();
    }
}
