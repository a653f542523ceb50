package com.solrodor.news.analytics;

import android.app.Activity;
import android.os.Bundle;

/**
 * What the session's analytics hear of each screen's life; a screen is reported when it comes to
 * the front.
 */
public abstract class AppDelegate {

    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    public void onActivityStarted(Activity activity) {
    }

    public abstract void onActivityResumed(Activity activity);

    public void onActivityPaused(Activity activity) {
    }

    public void onActivityStopped(Activity activity) {
    }
}
