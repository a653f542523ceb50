/*
 * Handed to the emitter in SplashActivity.refreshErrorEvents; its c() sets the error view's
 * refresh listener back to null.
 */
package com.solrodor.news.ui.splash;

import io.reactivex.a.b_2;

class ErrorRefreshDisposable extends b_2 {
    final SplashActivity activity;

    ErrorRefreshDisposable(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    protected void c() {
        activity.errorView.setOnRefreshListener(null);
    }
}
