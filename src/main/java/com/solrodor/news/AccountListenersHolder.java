/*
 * Builds the screen and action trackers once, from the session's tracker and SSO listener. Every
 * getter call returns those same two instances, so the account library always talks to one pair of
 * adapters.
 */
package com.solrodor.news;

import com.solrodor.news.analytics.SessionComponent;
import com.alsazo.account.AnalyticsTracker;

/**
 * Connects the account listeners to the session trackers
 * And keeps all listeners together
 */
class AccountListenersHolder implements AnalyticsTracker {

    private AnalyticsTracker.ScreenTracker screenTracker;
    private AnalyticsTracker.ActionTracker actionTracker;

    AccountListenersHolder(final SessionComponent sessionComponent) {
        this.screenTracker = new AnalyticsAccountListener(sessionComponent.getTracker());
        this.actionTracker = new AccountEventForwarder(sessionComponent.getSsoListener());
    }

    @Override
    public AnalyticsTracker.ScreenTracker getScreenTracker() {
        return screenTracker;
    }

    @Override
    public AnalyticsTracker.ActionTracker getActionTracker() {
        return actionTracker;
    }

}
