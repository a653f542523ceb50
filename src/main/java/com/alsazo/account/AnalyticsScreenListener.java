/*
 * Logs screen events to the debug log under the Analytics tag, appending the id and any value or
 * index to a fixed label per method; AnalyticsListenerFactory builds a new instance on each
 * request.
 */
package com.alsazo.account;

import android.util.Log;

class AnalyticsScreenListener implements AnalyticsTracker.ScreenTracker {

    final AnalyticsListenerFactory screen;

    AnalyticsScreenListener(AnalyticsListenerFactory screen) {
        this.screen = screen;
    }

    @Override public void trackView(String id) {
        Log.d("Analytics", "onOpened " + id);
    }

    @Override public void trackClickWithIndex(String id, int index) {
        Log.d("Analytics", "onSignIn " + id + ", " + index);
    }

    @Override public void trackImpressionWithIndex(String id, int index) {
        Log.d("Analytics", "onLoadMore " + id + ", " + index);
    }

    @Override public void trackError(String id) {
        Log.d("Analytics", "onClosed " + id);
    }

    @Override public void trackLink(String id) {
        Log.d("Analytics", "onReport " + id);
    }

    /**
     * All three arguments are formatted with %s, so the index prints as decimal text: ("a", "b",
     * 3) logs onOpened a, b, 3, the same label trackView uses.
     */
    @Override public void trackViewWithValue(String id, String value, int index) {
        Log.d("Analytics", String.format("onOpened %s, %s, %s", id, value, index));
    }

    @Override public void trackClick(String id) {
        Log.d("Analytics", "onOfflineRefreshButton " + id);
    }

    @Override public void trackImpression(String id) {
        Log.d("Analytics", "onPullToRefresh " + id);
    }

    @Override public void trackViewWithIndex(String id, int index) {
        Log.d("Analytics", "onVote " + id + ", " + index);
    }
}
