/*
 * Listener attached to the translation spring in animateAndLaunch. onAnimationEnd launches the
 * stored intent through launchIntent, which also finishes the splash, then passes itself to
 * spring.removeEndListener.
 */
package com.solrodor.news.ui.splash;

import android.content.Intent;

import androidx.dynamicanimation.animation.DynamicAnimation;
import androidx.dynamicanimation.animation.SpringAnimation;

class SplashAnimationListener implements DynamicAnimation.OnAnimationEndListener {
    final SplashActivity activity;
    final Intent intent;
    final SpringAnimation spring;

    SplashAnimationListener(SplashActivity activity, Intent intent, SpringAnimation spring) {
        this.activity = activity;
        this.intent = intent;
        this.spring = spring;
    }

    @Override
    public void onAnimationEnd(DynamicAnimation animation, boolean canceled, float value, float velocity) {
        activity.launchIntent(intent);
        spring.removeEndListener(this);
    }
}
