/*
 * Declares the analytics of one session. start takes a SessionConfig and returns a Completable,
 * and each getter hands out the tracker for one group of events described by a nested interface.
 * Callers start the session first and then ask for trackers. In SessionComponentImpl, the tracker
 * behind getAnalyticsHelper is only built when that Completable completes, while the others exist
 * from construction. IdProvider and UserSessionSupplier bring the signed-in user into events, and
 * AppDelegate receives the screens' lifecycle calls.
 */
package com.solrodor.news.analytics;

import com.brightcove.player.analytics.Analytics;

import app.events.mapper.UserEvent;
import io.reactivex.Completable;
import io.reactivex.subjects.BehaviorSubject;

/**
 * The analytics of one app session: started once with the session's config, it hands each part of
 * the app the tracker for its events.
 */
public interface SessionComponent {

    /** Sets up Firebase, the page-info tracker and the event collector for this session. */
    Completable start(SessionConfig config);

    /**
     * Returns the TaskActions tracker for article, ad and video events. SessionComponentImpl
     * returns null here until start has completed.
     */
    TaskActions getAnalyticsHelper();

    /**
     * Returns the AnalyticsActions tracker, whose methods report bookmark events.
     */
    AnalyticsActions getBookmarkTracker();

    /**
     * Returns the LoginActions tracker, whose methods report discover events.
     */
    LoginActions getDiscoverTracker();

    /**
     * Returns the SyncActions tracker for privacy and menu events.
     */
    SyncActions getNavigationTracker();

    /**
     * Returns the SettingsActions tracker for topic events.
     */
    SettingsActions getTopicTracker();

    /**
     * Returns the PlaybackActions tracker for podcast player events.
     */
    PlaybackActions getPlaybackTracker();

    /**
     * Returns the ErrorReporter, whose methods report search events, including search errors.
     */
    ErrorReporter getErrorReporter();

    /**
     * Returns the SignInActions tracker, whose methods report recommendation events.
     */
    SignInActions getRecommendationTracker();

    /**
     * Returns the ShareActions tracker for my-news events.
     */
    ShareActions getShareActions();

    /**
     * Returns the ProfileActions tracker for article footer events.
     */
    ProfileActions getProfileActions();

    /**
     * Returns the AuthActions tracker for update-notice events.
     */
    AuthActions getAuthActions();

    /**
     * Returns the AccountActions tracker for launcher shortcut events.
     */
    AccountActions getAccountActions();

    /**
     * Returns the commenting tracker. SessionComponentImpl returns the same object here as from
     * getTracker.
     */
    TrackerActions getTrackerActions();

    /** Where the signed-in user of the session is set. */
    IdProvider getIdProvider();

    /** Hears the screens' lives; each screen is reported when it comes to the front. */
    AppDelegate getScreenDelegate();

    /** The sign-in screens' views, clicks and impressions. */
    TrackerActions getTracker();

    /** The sign-in flow's steps. */
    SsoActions getSsoListener();

    /** What the session's analytics are reported under. */
    class SessionConfig {
        /**
         * Like brand, deviceId and environment, this reaches the analytics tracker's setup only
         * inside the whole config that start passes on.
         */
        public final String token;
        /**
         * Used as the app name when the event collector is set up.
         */
        public final String appName;
        /**
         * Expected to hold a number. SessionComponentImpl parses it into the collector's
         * publication id and uses 0 when it is not numeric, so "12" gives 12 and "news" gives 0.
         */
        public final String publication;
        /**
         * Its latest value is the session user id. While it holds no value,
         * SessionComponentImpl.get returns null, so events carry no session user.
         */
        public final BehaviorSubject<String> userIdSubject;
        public final String brand;
        /**
         * Passed as the first field of the collector's app info.
         */
        public final String platform;
        public final String deviceId;
        /**
         * Passed to the collector's app info along with the platform and app name.
         */
        public final String appVersion;
        public final String environment;

        /**
         * Stores each argument as given, with no checks. Most parameters are Strings in a row, so
         * two swapped arguments still compile.
         */
        public SessionConfig(String token, String appName, String publication, BehaviorSubject<String> userIdSubject,
                             String brand, String platform, String deviceId, String appVersion, String environment) {
            this.token = token;
            this.appName = appName;
            this.publication = publication;
            this.userIdSubject = userIdSubject;
            this.brand = brand;
            this.platform = platform;
            this.deviceId = deviceId;
            this.appVersion = appVersion;
            this.environment = environment;
        }
    }

    /** The signed-in user (empty strings when there is none). */
    interface IdProvider {
        /**
         * SessionComponentImpl keeps only userId from these arguments and treats null or "" as no
         * signed-in user.
         */
        void setUser(String userId, String userName, String userToken);
    }

    /** The user of the current session, or null before one is known. */
    interface UserSessionSupplier {
        /**
         * In SessionComponentImpl, each call builds a new Session pairing the config's user id
         * with the signed-in id, which may be null.
         */
        UserEvent.Session get();
    }

    /** Article events. */
    interface TaskActions {
        void articleOpenDeepLink(String url);

        void authorFollow(String authorId);

        void authorUnfollow(String authorId);

        void authorDetailOpen(String authorId);

        void bannerLoaded();

        void bannerClicked();

        void mpuLoaded();

        void mpuClicked();

        void galleryOpen(String articleId, int index);

        void embeddedContentOpen(String articleId);

        void unavailablePnArticle(String articleId);

        /**
         * Takes the article's page name, author, date as a long, section, list position and its
         * tags joined in one string.
         */
        void openArticle(String articleId, String pageName, String author, long date, String section, int position, String tags);

        void shareArticle(String articleId);

        void shareFromImage(String articleId);

        void tagClicked(String articleId, String section);

        void externalLinkOpened(String url);

        void melsadexAdRequested();

        void melsadexAdLoaded();

        void melsadexAdClicked();

        void melsadexFailLoading(int reason);

        /**
         * Returns the tracker for the video events declared in ShareSink.
         */
        ShareSink getShareSink();

        /** Video events. */
        interface ShareSink {
            /**
             * Takes the video player's Analytics object, along with the app name and account under
             * which video events are reported.
             */
            void configure(Analytics analytics, String appName, String account);

            void videoStart(VideoEvent event);

            void videoCompleted(VideoEvent event);

            void videoInitiated(VideoEvent event);

            /**
             * Like videoPercent's percentage, the extra argument travels with the event's
             * VideoEvent.
             */
            void videoError(VideoEvent event, String message);

            void videoPercent(VideoEvent event, int percentage);

            void videoLoad(VideoEvent event);

            void videoAdStart(VideoEvent event);

            void videoAdCompleted(VideoEvent event);

            void videoAdError(VideoEvent event);

            void videoAdRequest(VideoEvent event);
        }
    }

    /** Bookmark events. */
    interface AnalyticsActions {
        /**
         * Called with the bookmark count of the list being opened.
         */
        void bookmarksOpened(int bookmarksCount);

        void bookmarkRemovedFromList(String articleId);

        void bookmarkAddedFromArticle(String articleId);

        void bookmarkUndoOnList(String articleId);

        void bookmarkRemovedFromArticle(String articleId);

        void tagClicked(String tag, String articleId);

        void teaserClick(String articleId);

        void addedFromTopic(String topicId, String articleId);

        void removedFromTopic(String topicId, String articleId);

        void tagByMistake(String tagId, String topicId);

        void openedFromBottomNav();
    }

    /** Discover events. */
    interface LoginActions {
        void onDiscoverOpened();

        void onDiscoverTopicOpened(String topicName);

        void onDiscoverTopicSelected(String topicName);

        void onDiscoverTopicUnselected(String topicName);
    }

    /** Privacy events. */
    interface SyncActions {
        void privacyPolicyOpened();

        void myPrivacyOpened();

        void privacyNotificationToggle();

        void termsConditionsOpened();

        void privacyVideoAdsClicked();

        void privacyDialogAccept();

        void privacyDialogManage();

        void privacyPersonalisedToggle();

        void privacyLocationClicked();

        void trackMenuOpened();

        void trackMenuClosed();

        void trackItemClicked();

        void trackSignInClicked();

        void trackSignOutClicked();
    }

    /** Topic events. */
    interface SettingsActions {
        void onTopicTeaserClick(String topicKey, String articleId, int position);

        void onSendFeedback();

        void onTopicOpened(String topicName);

        void onTopicTagByMistake(String topicKey, String tag);

        void onTopicNativeAdsLoaded();

        void onTopicScrolled(String topicKey, int percent);

        void onTopicTagClicked(String topicKey, String tag);
    }

    /** Podcast player events. */
    interface PlaybackActions {
        void playerOpen();

        void started(boolean resumed);

        void paused(int at);

        void completed();

        void seek();

        void skipNext();

        void skipPrevious();
    }

    /** Search events. */
    interface ErrorReporter {
        void onSearchTriggered(String query);

        void onSearchEmptyResults(String query);

        void onSearchOpenedBottomNav();

        void onSearchClearResults();

        void onSearchOfflineError();

        /**
         * Receives the Throwable itself, while the other search calls receive only strings or
         * positions.
         */
        void onSearchUnknownError(Throwable throwable);

        void onSearchResultOpened(String query, String tagName, int position);

        void onSearchTrendingOpened(String tagName, int position);
    }

    /** Recommendation events. */
    interface SignInActions {
        void onRecommendLoaded();

        void onRecommendVisible(String articleId);

        void onRecommendOpenArticle(String articleId);
    }

    /** My-news events. */
    interface ShareActions {
        void open();

        void mainMenuOpenDeepLink(String url);

        void openedFromBottomNav();

        void openMyDetails();
    }

    /** Article footer events. */
    interface ProfileActions {
        void onFooterOpenArticle(String articleId);

        void onFooterVisible(String articleId);
    }

    /** Update-notice events. */
    interface AuthActions {
        void onNoticeAskLaterPressed();

        void onNoticeUpdatedPressed();

        void onNoticeOpenedBothButtons();

        void onNoticeOpenedOnlyUpdate();
    }

    /** Launcher shortcut events. */
    interface AccountActions {
        void onDiscoverShortcutOpened();

        void onMyNewsShortcutOpened();

        void onShortcutOpened();

        void onBookmarksShortcutOpened();

        void onTopicShortcutOpened(String topicKey);
    }

    /** Commenting events. */
    interface TrackerActions {
        void ignored(String articleId);

        void commentingOpen(String articleId);

        /**
         * Takes the comment text along with a count of sub-comments.
         */
        void commentingPost(String articleId, String commentValue, int subCommentCount);

        void commentingLoadMore(String articleId, int page);

        void commentingReport(String articleId);

        void commentingPullToRefresh(String articleId);

        void commentingOfflineRefresh(String articleId);

        void commentingSignIn(String articleId, String source);

        void searchQueryEntered(String articleId, String searchValue);

        void trackView(String screenName);

        void trackClickFrom(String element, String redirectFrom);

        void trackImpressionWithIndex(String element, int viewIndex);

        void trackError(String errorMessage);

        void trackLink(String element);

        void trackViewWithValue(String element, String section, int value);

        void trackClick(String element);

        void trackImpression(String element);

        void trackViewWithSign(String slug, String sign);
    }

    /** Sign-in flow events. */
    interface SsoActions {
        /**
         * SsoEventTracker turns each of these methods into one account event named after the step.
         */
        void trackOpen();

        void trackOpenError(String error);

        void trackOpenAccount(String userId, String email, String name, String provider);

        void trackClose();

        void trackCloseError(String error);

        void trackCloseAccount(String userId, String email, String name, String provider);

        void trackSubmit();

        void trackSubmitError(String error);

        void trackRetry();

        void trackCancel();
    }
}
