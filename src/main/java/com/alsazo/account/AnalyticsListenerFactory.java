package com.alsazo.account;

/**
 * Hands out a new log-only tracker on every call; note getScreenTracker returns the screen tracker
 * and getViewTracker the action tracker.
 */
class AnalyticsListenerFactory implements AnalyticsTracker {

    @Override public ScreenTracker getScreenTracker() {
        return new AnalyticsScreenListener(this);
    }

    @Override public AnalyticsTracker.ActionTracker getViewTracker() {
        return new AnalyticsAuthListener(this);
    }
}
