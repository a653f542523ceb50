package com.alsazo.account;

/**
 * Hands out a new log-only tracker on every call.
 */
class AnalyticsListenerFactory implements AnalyticsTracker {

    @Override public ScreenTracker getScreenTracker() {
        return new AnalyticsScreenListener(this);
    }

    @Override public AnalyticsTracker.ActionTracker getActionTracker() {
        return new AnalyticsAuthListener(this);
    }
}
