/*
 * Receives Brightcove player callbacks and passes each video event to AnalyticsTracker for
 * Firebase, and for start, completion, errors and ad events also to the AppAnalytics hub.
 * Initiated, percent and load events go only to Firebase.
 */
package com.solrodor.news.analytics;

import com.brightcove.player.analytics.Analytics;

class BrightcoveVideoTracker implements SessionComponent.TaskActions.ShareSink {

    private final AppAnalytics hub;
    private AnalyticsTracker analyticsTracker;

    BrightcoveVideoTracker(AnalyticsTracker analyticsTracker, AppAnalytics hub) {
        this.analyticsTracker = analyticsTracker;
        this.hub = hub;
    }

    @Override
    public void configure(Analytics analytics, String appName, String account) {
        String source = "bcsdk://" + account;
        String destination = "bcsdk://" + account;

        analytics.setAccount(account);
        analytics.setSource(source);
        analytics.setDestination(destination);
    }

    @Override
    public void videoStart(VideoEvent event) {
        analyticsTracker.sendVideoStart(event);
        hub.trackVideoStart(event);
    }

    @Override
    public void videoCompleted(VideoEvent event) {
        hub.trackVideoCompleted(event);
        analyticsTracker.sendVideoCompleted(event);
    }

    @Override
    public void videoInitiated(VideoEvent event) {
        analyticsTracker.sendVideoInitiated(event);
    }

    @Override
    public void videoError(VideoEvent event, String message) {
        analyticsTracker.sendVideoError(event, message);
        hub.trackVideoError(event, message);
    }

    @Override
    public void videoPercent(VideoEvent event, int percentage) {
        analyticsTracker.sendVideoPercent(event, percentage);
    }

    @Override
    public void videoLoad(VideoEvent event) {
        analyticsTracker.sendVideoLoad(event);
    }

    @Override
    public void videoAdStart(VideoEvent event) {
        hub.trackVideoAdStart(event);
        analyticsTracker.sendVideoAdStart(event);
    }

    @Override
    public void videoAdCompleted(VideoEvent event) {
        hub.trackVideoAdCompleted(event);
        analyticsTracker.sendVideoAdCompleted(event);
    }

    @Override
    public void videoAdError(VideoEvent event) {
        hub.trackVideoAdError(event);
        analyticsTracker.sendVideoAdError(event);
    }

    @Override
    public void videoAdRequest(VideoEvent event) {
        hub.trackVideoAdRequest(event);
        analyticsTracker.sendVideoAdRequest(event);
    }
}
