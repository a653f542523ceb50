/*
 * Forwards MyNews screen actions to the AppAnalytics hub and, on open, to AnalyticsTracker;
 * instances come only from Builder.
 */
package com.solrodor.news.analytics;

import com.crashlytics.android.Crashlytics;

class MyNewsEventTracker implements SessionComponent.ShareActions {

    private final AppAnalytics hub;
    private AnalyticsTracker analyticsTracker;

    @Override
    public void open() {
        // The initial load menu is sent before the channel landing page, so the landing page event
        // reports "Initial Load Menu" as its previous page; the hub is told last.
        analyticsTracker.sendInitialLoadMenu();
        analyticsTracker.sendChannelLandingPage();
        hub.trackMainMenuOpen();
    }

    @Override
    public void mainMenuOpenDeepLink(String url) {
        hub.trackMainMenuOpenDeepLink(url);
    }

    @Override
    public void openedFromBottomNav() {
        // Only writes a Crashlytics log line; no analytics event is sent.
        Crashlytics.log("Opened MyNews from bottom nav");
    }

    @Override
    public void openMyDetails() {
        hub.trackOpenMyDetails();
    }

    private MyNewsEventTracker(AnalyticsTracker fb, AppAnalytics hub) {
        this.analyticsTracker = fb;
        this.hub = hub;
    }

    public static class Builder {

        private AnalyticsTracker analyticsTracker;
        private AppAnalytics hub;

        public Builder setAnalyticsTracker(AnalyticsTracker analyticsTracker) {
            this.analyticsTracker = analyticsTracker;
            return this;
        }

        public Builder setHub(AppAnalytics hub) {
            this.hub = hub;
            return this;
        }

        public MyNewsEventTracker build() {
            return new MyNewsEventTracker(analyticsTracker, hub);
        }
    }

}
