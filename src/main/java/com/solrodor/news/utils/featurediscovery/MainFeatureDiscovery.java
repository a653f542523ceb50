/*
 * Decides whether the main-screen prompt should appear and triggers it. shouldShow passes only
 * when the flavor enables the feature, the stored flag still allows it and no user is logged in.
 * perform stores the shown flag, and show asks MainMirrorActivity to display its mini-player
 * tooltip. The Bundle argument is not read.
 */
package com.solrodor.news.utils.featurediscovery;

import android.app.Activity;
import android.os.Bundle;

import com.solrodor.library.FlavorConfig;
import com.solrodor.library.utils.UserPreferences;
import com.solrodor.news.AccountProvider;
import com.solrodor.news.ui.topic.main.activity.MainMirrorActivity;

class MainFeatureDiscovery implements FeatureDiscoveryStep {
    private final UserPreferences userSession;
    private final AccountProvider accountManager;
    private final FlavorConfig flavorConfig;

    MainFeatureDiscovery(UserPreferences userSession, AccountProvider accountManager, FlavorConfig flavorConfig) {
        this.userSession = userSession;
        this.accountManager = accountManager;
        this.flavorConfig = flavorConfig;
    }

    private boolean isSignedIn() {
        return accountManager.getAccountService().isLoggedIn();
    }

    @Override
    public boolean shouldShow(Activity activity, Bundle bundle) {
        if (!flavorConfig.isMainFeatureDiscoveryEnabled()) {
            return false;
        }
        if (!userSession.shouldShowMainFeatureDiscovery()) {
            return false;
        }
        // Signed-in users never see this prompt, and login state is read afresh on each call.
        if (isSignedIn()) {
            return false;
        }
        return true;
    }

    @Override
    public void perform() {
        userSession.setMainFeatureDiscoveryShown();
    }

    @Override
    public void show(Activity activity) {
        timber.log.Timber.d("Show FeatureDiscoveryAuthor");
        // Works only when called from MainMirrorActivity, since any other activity makes this cast
        // throw.
        MainMirrorActivity mirrorActivity = (MainMirrorActivity) activity;
        mirrorActivity.showMiniPlayerTooltip();
    }
}
