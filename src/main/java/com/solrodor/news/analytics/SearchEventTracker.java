/*
 * Each method makes one hub call, except ignored, which makes none. Sign-in screen events all go
 * through trackAccountEvent with an action word and a label built by joining the arguments with
 * colons.
 */
package com.solrodor.news.analytics;

import android.text.TextUtils;

/**
 * Passes commenting and search actions to the hub (the article id is dropped in every call), and
 * the sign-in screens' views, clicks and impressions.
 */
class SearchEventTracker implements SessionComponent.TrackerActions {

    private final AppAnalytics hub;

    SearchEventTracker(AppAnalytics hub) {
        this.hub = hub;
    }

    @Override
    public void ignored(String articleId) {}

    @Override
    public void commentingOpen(String articleId) {
        hub.trackCommentingOpen();
    }

    @Override
    public void commentingPost(String articleId, String commentValue, int subCommentCount) {
        // Reduces the post to two flags, whether the comment text is non-empty and whether
        // subCommentCount is zero; the text itself is not sent.
        hub.trackCommentingPost(!TextUtils.isEmpty(commentValue), subCommentCount == 0);
    }

    @Override
    public void commentingLoadMore(String articleId, int page) {
        hub.trackCommentingLoadMore(page);
    }

    @Override
    public void commentingReport(String articleId) {
        hub.trackCommentingReport();
    }

    @Override
    public void commentingPullToRefresh(String articleId) {
        hub.trackCommentingPullToRefresh();
    }

    @Override
    public void commentingOfflineRefresh(String articleId) {
        hub.trackCommentingOfflineRefresh();
    }

    @Override
    public void commentingSignIn(String articleId, String source) {
        hub.trackCommentingSignIn(source);
    }

    @Override
    public void searchQueryEntered(String articleId, String searchValue) {
        // The search text goes to the hub's search event only; this class has no AnalyticsTracker,
        // so no Firebase search event is sent from here.
        hub.trackSearchTriggered(searchValue);
    }


    @Override
    public void trackView(String screenName) {
        hub.trackAccountEvent("view", screenName);
    }

    @Override
    public void trackClickFrom(String element, String redirectFrom) {
        // Label example: element "login" with redirectFrom "article" gives "login:article".
        hub.trackAccountEvent("click", element + ":" + redirectFrom);
    }

    @Override
    public void trackImpressionWithIndex(String element, int viewIndex) {
        // The index is appended as text, e.g. "banner" and 2 give "banner:2".
        hub.trackAccountEvent("impression", element + ":" + viewIndex);
    }

    @Override
    public void trackError(String errorMessage) {
        hub.trackAccountEvent("error", errorMessage);
    }

    @Override
    public void trackLink(String element) {
        hub.trackAccountEvent("link", element);
    }

    @Override
    public void trackViewWithValue(String element, String section, int value) {
        // Three-part label, e.g. "plan", "sport" and 3 give "plan:sport:3".
        hub.trackAccountEvent("view", element + ":" + section + ":" + value);
    }

    @Override
    public void trackClick(String element) {
        hub.trackAccountEvent("click", element);
    }

    @Override
    public void trackImpression(String element) {
        hub.trackAccountEvent("impression", element);
    }

    @Override
    public void trackViewWithSign(String slug, String sign) {
        hub.trackAccountEvent("view", slug + ":" + sign);
    }
}
