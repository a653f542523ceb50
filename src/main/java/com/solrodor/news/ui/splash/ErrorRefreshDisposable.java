/*
 * Handed to the emitter in SplashActivity.refreshErrorEvents; its onDispose() sets the error
 * view's refresh listener back to null.
 */
package com.solrodor.news.ui.splash;

import io.reactivex.android.MainThreadDisposable;

class ErrorRefreshDisposable extends MainThreadDisposable {
    final SplashActivity activity;

    ErrorRefreshDisposable(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    protected void onDispose() {
        activity.errorView.setOnRefreshListener(null);
    }
}
