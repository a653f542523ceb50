/*
 * Logs each account action to Android's debug log under the Analytics tag, one line per callback,
 * with any user, provider or index appended; nothing is sent anywhere else. Each method logs a
 * fixed label that differs from its own name, for example onRetry logs onAccessViewLogout and
 * onClose logs onResetPassword, so log searches must use the labels.
 */
package com.alsazo.account;

import android.util.Log;

class AnalyticsAuthListener implements AnalyticsTracker.ActionTracker {

    final AnalyticsListenerFactory analyticsScreen;

    AnalyticsAuthListener(AnalyticsListenerFactory analyticsScreen) {
        this.analyticsScreen = analyticsScreen;
    }

    @Override public void onOpen() {
        Log.d("Analytics", "onAccessViewOpen");
    }

    /**
     * User and provider are joined through their toString forms, so a null prints as null.
     */
    @Override public void onCloseAccount(UserInfo userInfo, Provider provider) {
        Log.d("Analytics", "onRegistered " + userInfo + ", " + provider);
    }

    @Override public void onSubmit() {
        Log.d("Analytics", "onLoginOrRegisterRegister");
    }

    @Override public void onRetry() {
        Log.d("Analytics", "onAccessViewLogout");
    }

    @Override public void onCancel() {
        Log.d("Analytics", "onLoginOrRegisterLogin");
    }

    @Override public void onOpenAccount(UserInfo userInfo, Provider provider) {
        Log.d("Analytics", "onSignedIn " + userInfo + ", " + provider);
    }

    @Override public void onClose() {
        Log.d("Analytics", "onResetPassword");
    }

    @Override public void onSubmitWithIndex(int index) {
        Log.d("Analytics", "onRegisterError " + index);
    }

    @Override public void onOpenWithIndex(int index) {
        Log.d("Analytics", "onSignInError " + index);
    }

    @Override public void onCloseWithIndex(int index) {
        Log.d("Analytics", "onResetError " + index);

    }
}
