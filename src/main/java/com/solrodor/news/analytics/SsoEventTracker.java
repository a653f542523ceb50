/*
 * Forwards each step of the sign-in flow to the shared hub as one account event, made of the step
 * name and one detail string.
 */
package com.solrodor.news.analytics;

/**
 * Passes the sign-in flow's steps to the hub, each under its step's name.
 */
class SsoEventTracker implements SessionComponent.SsoActions {

    private final AppAnalytics hub;

    SsoEventTracker(AppAnalytics hub) {
        this.hub = hub;
    }

    @Override
    public void trackOpen() {
        // Steps with no detail pass "" rather than null.
        hub.trackAccountEvent("open", "");
    }

    @Override
    public void trackOpenError(String error) {
        // The error text is passed on unchanged as the event's detail.
        hub.trackAccountEvent("open_error", error);
    }

    @Override
    public void trackOpenAccount(String userId, String email, String name, String provider) {
        // Only the provider goes into the event. The user id, email and name are not passed to the
        // hub.
        hub.trackAccountEvent("open_account", provider);
    }

    @Override
    public void trackClose() {
        hub.trackAccountEvent("close", "");
    }

    @Override
    public void trackCloseError(String error) {
        hub.trackAccountEvent("close_error", error);
    }

    @Override
    public void trackCloseAccount(String userId, String email, String name, String provider) {
        // Mirrors trackOpenAccount: the provider is the only detail sent.
        hub.trackAccountEvent("close_account", provider);
    }

    @Override
    public void trackSubmit() {
        hub.trackAccountEvent("submit", "");
    }

    @Override
    public void trackSubmitError(String error) {
        hub.trackAccountEvent("submit_error", error);
    }

    @Override
    public void trackRetry() {
        hub.trackAccountEvent("retry", "");
    }

    @Override
    public void trackCancel() {
        hub.trackAccountEvent("cancel", "");
    }
}
