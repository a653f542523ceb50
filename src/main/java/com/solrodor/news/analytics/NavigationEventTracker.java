/*
 * Forwards privacy, terms and main-menu actions to the AppAnalytics hub, one hub call per action.
 * Menu opening uses the hub's dedicated method, while close, item click, sign-in and sign-out go
 * through trackMainMenuEvent, each with its own fixed event name.
 */
package com.solrodor.news.analytics;

class NavigationEventTracker implements SessionComponent.SyncActions {

    private final AppAnalytics hub;

    /**
     * Every method calls the hub given here without checking it.
     */
    NavigationEventTracker(AppAnalytics hub) {
        this.hub = hub;
    }

    @Override
    public void privacyPolicyOpened() {
        hub.trackPrivacyPolicyOpened();
    }

    @Override
    public void myPrivacyOpened() {
        hub.trackMyPrivacyOpened();
    }

    @Override
    public void privacyNotificationToggle() {
        hub.trackPrivacyNotificationToggle();
    }

    @Override
    public void termsConditionsOpened() {
        hub.trackTermsConditionsOpened();
    }

    @Override
    public void privacyVideoAdsClicked() {
        hub.trackPrivacyVideoAdsClicked();
    }

    @Override
    public void privacyDialogAccept() {
        hub.trackPrivacyDialogAccept();
    }

    @Override
    public void privacyDialogManage() {
        hub.trackPrivacyDialogManage();
    }

    @Override
    public void privacyPersonalisedToggle() {
        hub.trackPrivacyPersonalisedToggle();
    }

    @Override
    public void privacyLocationClicked() {
        hub.trackPrivacyLocationClicked();
    }

    @Override
    public void trackMenuOpened() {
        // The same hub call that MyNewsEventTracker.open makes, so both paths record a main menu
        // open alike.
        hub.trackMainMenuOpen();
    }

    @Override
    public void trackMenuClosed() {
        hub.trackMainMenuEvent("apps_main_menu_close");
    }

    @Override
    public void trackItemClicked() {
        hub.trackMainMenuEvent("apps_main_menu_item_click");
    }

    @Override
    public void trackSignInClicked() {
        hub.trackMainMenuEvent("apps_main_menu_sign_in");
    }

    @Override
    public void trackSignOutClicked() {
        hub.trackMainMenuEvent("apps_main_menu_sign_out");
    }
}
