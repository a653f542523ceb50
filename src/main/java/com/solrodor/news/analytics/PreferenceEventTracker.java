/*
 * Forwards podcast player actions to the AppAnalytics hub one to one, passing on the resumed flag
 * given on start and the value given on pause without change.
 */
package com.solrodor.news.analytics;

public class PreferenceEventTracker implements SessionComponent.PlaybackActions {

    private final AppAnalytics hub;

    public PreferenceEventTracker(AppAnalytics hub) {
        this.hub = hub;
    }

    @Override
    public void playerOpen() {
        hub.trackPodcastPlayerOpen();
    }

    @Override
    public void started(boolean resumed) {
        hub.trackPodcastStarted(resumed);
    }

    @Override
    public void paused(int at) {
        hub.trackPodcastsPaused(at);
    }

    @Override
    public void completed() {
        hub.trackPodcastCompleted();
    }

    @Override
    public void seek() {
        hub.trackPodcastSeek();
    }

    @Override
    public void skipNext() {
        hub.trackPodcastSkipNext();
    }

    @Override
    public void skipPrevious() {
        hub.trackPodcastSkipPrevious();
    }
}
