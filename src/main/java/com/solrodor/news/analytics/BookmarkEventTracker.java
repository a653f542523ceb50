/*
 * Forwards bookmark actions from lists, articles, topics and the bottom navigation to the matching
 * AppAnalytics hub method with the arguments unchanged. The only extra step is in
 * openedFromBottomNav, which writes a Crashlytics log line before the hub event.
 */
package com.solrodor.news.analytics;

import com.crashlytics.android.Crashlytics;

public class BookmarkEventTracker implements SessionComponent.AnalyticsActions {

    private final AppAnalytics hub;

    /**
     * Every method calls the hub given here without checking it.
     */
    BookmarkEventTracker(AppAnalytics hub) {
        this.hub = hub;
    }

    @Override
    public void bookmarksOpened(int bookmarksCount) {
        hub.trackBookmarksOpened(bookmarksCount);
    }

    @Override
    public void bookmarkRemovedFromList(String articleId) {
        hub.trackBookmarkRemovedFromList(articleId);
    }

    @Override
    public void bookmarkAddedFromArticle(String articleId) {
        hub.trackBookmarkAddedFromArticle(articleId);
    }

    @Override
    public void bookmarkUndoOnList(String articleId) {
        hub.trackBookmarkUndoOnList(articleId);
    }

    @Override
    public void bookmarkRemovedFromArticle(String articleId) {
        hub.trackBookmarkRemovedFromArticle(articleId);
    }

    @Override
    public void tagClicked(String tag, String articleId) {
        hub.trackBookmarksTagClicked(tag, articleId);
    }

    @Override
    public void teaserClick(String articleId) {
        hub.trackBookmarksTeaserClick(articleId);
    }

    @Override
    public void addedFromTopic(String topicId, String articleId) {
        hub.trackBookmarkAddedFromTopic(topicId, articleId);
    }

    @Override
    public void removedFromTopic(String topicId, String articleId) {
        hub.trackBookmarkRemovedFromTopic(topicId, articleId);
    }

    @Override
    public void tagByMistake(String tagId, String topicId) {
        hub.trackBookmarksTagByMistake(tagId, topicId);
    }

    @Override
    public void openedFromBottomNav() {
        // The Crashlytics breadcrumb is written first, so it is recorded before the hub event is
        // sent.
        Crashlytics.log("Opened bookmarks from bottom nav");
        hub.trackBookmarksOpenedBottomNav();
    }
}
