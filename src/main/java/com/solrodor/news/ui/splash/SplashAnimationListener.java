/*
 * Listener attached to the translation spring in animateAndLaunch. Its method a launches the
 * stored intent through launchIntent, which also finishes the splash, then passes itself to
 * spring.b.
 */
package com.solrodor.news.ui.splash;

import android.content.Intent;

import b.j.a.r;
import b.j.a.u;

class SplashAnimationListener implements r.b_2 {
    final SplashActivity activity;
    final Intent intent;
    final u spring;

    SplashAnimationListener(SplashActivity activity, Intent intent, u spring) {
        this.activity = activity;
        this.intent = intent;
        this.spring = spring;
    }

    @Override
    public void a(r animation, boolean canceled, float value, float velocity) {
        activity.launchIntent(intent);
        spring.b(this);
    }
}
