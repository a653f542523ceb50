/*
 * Receives article-screen actions and forwards them to the AppAnalytics hub, and for some actions
 * also to AnalyticsTracker for Firebase and to the Brightcove EventTracker. Opening an article
 * fans out to all three and then logs a scroll-depth event from the position value. Sharing sends
 * the Firebase share event before the hub event. Video callbacks go to a BrightcoveVideoTracker
 * built in the constructor over the same AnalyticsTracker and hub and returned by getShareSink;
 * instances are made only through Builder.
 */
package com.solrodor.news.analytics;

import app.events.EventTracker;
import app.events.mapper.UserEvent;
import com.solrodor.news.analytics.events.ParamsProvider;

class ArticleEventTracker implements SessionComponent.TaskActions {

    private final AppAnalytics hub;
    private final AnalyticsTracker analyticsTracker;
    private final EventTracker brightcoveTracker;
    private final SessionComponent.TaskActions.ShareSink videoTracker;
    private final SessionComponent.UserSessionSupplier session;
    private final ParamsProvider paramsProvider;

    @Override
    public void articleOpenDeepLink(String url) {
        hub.trackArticleOpenDeepLink(url);
    }

    @Override
    public void authorFollow(String authorId) {
        hub.trackAuthorFollow(authorId);
    }

    @Override
    public void authorUnfollow(String authorId) {
        hub.trackAuthorUnfollow(authorId);
    }

    @Override
    public void authorDetailOpen(String authorId) {
        hub.trackAuthorDetailOpen(authorId);
    }

    @Override
    public void bannerLoaded() {
        hub.trackArticleBannerLoaded();
    }

    @Override
    public void bannerClicked() {
        hub.trackArticleBannerClicked();
    }

    @Override
    public void mpuLoaded() {
        hub.trackArticleMpuLoaded();
    }

    @Override
    public void mpuClicked() {
        hub.trackArticleMpuClicked();
    }

    @Override
    public void galleryOpen(String articleId, int index) {
        hub.trackGalleryOpen(articleId, index);
    }

    @Override
    public void embeddedContentOpen(String articleId) {
        hub.trackEmbeddedContentOpen(articleId);
    }

    @Override
    public void unavailablePnArticle(String articleId) {
        hub.trackUnavailablePnArticle(articleId);
    }

    @Override
    public void openArticle(String articleId, String pageName, String author, long date, String section, int position, String tags) {
        String dateString = paramsProvider.formatTimestamp(date);
        analyticsTracker.sendArticleView(articleId, pageName, author, dateString, section, tags);
        hub.trackArticleOpen(pageName, dateString, section);
        brightcoveTracker.track(new UserEvent.ArticleData(getConfigOrEmpty(), parseIntOrMinusOne(articleId), position));
        //handle scroll
        dispatchByProgress(articleId, position);
    }

    /**
     * Maps position to one scroll bucket: 0 or less gives 0%, 1 to 25 gives 25%, 26 to 75 gives
     * 75%, 76 to 90 gives 90%, 91 to 100 gives 100%, and above 100 nothing is sent. E.g. 60 logs
     * the 75% event; there is no 50% bucket.
     */
    private void dispatchByProgress(String articleId, int position) {
        if (position <= 0) {
            hub.trackArticleScrolled0Pc(articleId);
        } else if (position <= 25) {
            hub.trackArticleScrolled25Pc(articleId);
        } else if (position <= 75) {
            hub.trackArticleScrolled75Pc(articleId);
        } else if (position <= 90) {
            hub.trackArticleScrolled90Pc(articleId);
        } else if (position <= 100) {
            hub.trackArticleScrolled100Pc(articleId);
        }
    }

    @Override
    public void shareArticle(String articleId) {
        sendArticleShare();
        hub.trackArticleShare(articleId);
    }

    @Override
    public void shareFromImage(String articleId) {
        sendArticleShare();
        hub.trackArticleShareFromImage(articleId);
    }

    @Override
    public void tagClicked(String articleId, String section) {
        hub.trackArticleTagClicked(articleId, section);
    }

    @Override
    public void externalLinkOpened(String url) {
        analyticsTracker.sendWebviewOpened(url);
        hub.trackExternalLinkOpened(url);
    }

    @Override
    public void melsadexAdRequested() {
        hub.trackArticleMelsadexAdRequested();
    }

    @Override
    public void melsadexAdLoaded() {
        hub.trackArticleMelsadexAdLoaded();
    }

    @Override
    public void melsadexAdClicked() {
        hub.trackArticleMelsadexAdClicked();
    }

    @Override
    public void melsadexFailLoading(int reason) {
        hub.trackArticleMelsadexFailLoading(reason);
    }

    /**
     * Private so instances come from Builder; it stores the given collaborators without null
     * checks and creates the video sink and the ParamsProvider itself.
     */
    private ArticleEventTracker(AnalyticsTracker fb, AppAnalytics hub, EventTracker brightcove, SessionComponent.UserSessionSupplier session) {
        this.analyticsTracker = fb;
        this.hub = hub;
        this.brightcoveTracker = brightcove;
        this.videoTracker = new BrightcoveVideoTracker(fb, hub);
        this.session = session;
        this.paramsProvider = new ParamsProvider();
    }

    /**
     * Returns -1 for anything that is not a decimal int, including null and out-of-range text,
     * since Integer.valueOf throws NumberFormatException for all of them; "123" gives 123, "a12"
     * and "9999999999" give -1.
     */
    private Integer parseIntOrMinusOne(String s) {
        try {
            return Integer.valueOf(s);
        } catch (NumberFormatException ignore) {
            return -1;
        }
    }

    /**
     * Falls back to a session with two empty strings when the supplier has none, so the Brightcove
     * event always gets a non-null session.
     */
    private UserEvent.Session getConfigOrEmpty() {
        UserEvent.Session config = session.get();
        if (config == null) {
            config = new UserEvent.Session("", "");
        }
        return config;
    }

    private void sendArticleShare() {
        analyticsTracker.sendShareArticle();
    }

    @Override
    public SessionComponent.TaskActions.ShareSink getShareSink() {
        return videoTracker;
    }

    /**
     * Setters may be called in any order and each is optional; build passes any unset field on as
     * null.
     */
    public static class Builder {

        private AnalyticsTracker analyticsTracker;
        private AppAnalytics hub;
        private EventTracker eventTracker;
        private SessionComponent.UserSessionSupplier session;

        Builder setAnalyticsTracker(AnalyticsTracker analyticsTracker) {
            this.analyticsTracker = analyticsTracker;
            return this;
        }

        Builder setHub(AppAnalytics hub) {
            this.hub = hub;
            return this;
        }

        Builder setEventTracker(EventTracker eventTracker) {
            this.eventTracker = eventTracker;
            return this;
        }

        Builder setSession(SessionComponent.UserSessionSupplier session) {
            this.session = session;
            return this;
        }

        public ArticleEventTracker build() {
            return new ArticleEventTracker(analyticsTracker, hub, eventTracker, session);
        }
    }

}
