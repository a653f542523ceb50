/*
 * Sends the app's user-interaction events to Firebase Analytics. The Completable from initialize
 * must run before any other call: it looks up the FirebaseAnalytics instance, stores it in the
 * single field every method shares, and resets two user properties. Each tracker then either
 * builds a parameter Bundle with BundleBuilder or passes Bundle.EMPTY, and hands it to logEvent
 * under a fixed event name. Two methods, trackMainMenuEvent and trackAccountEvent, instead take
 * the event name or its suffix from the caller. Only trackScreen checks whether initialize has
 * run; the other logging methods use the field directly.
 */
package com.solrodor.news.analytics;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.solrodor.news.analytics.events.BundleBuilder;

import io.reactivex.Completable;

public class AppAnalytics {

    /**
     * Null until the action returned by initialize has run. trackScreen is the only method that
     * checks for that; every other logging method calls it directly.
     */
    private FirebaseAnalytics analytics;

    /**
     * Does no work, because getting the Firebase instance needs a Context, and only initialize
     * receives one.
     */
    public AppAnalytics() {
    }

    /**
     * The call itself does nothing: Completable.fromAction defers the lookup and the property
     * reset until the result is subscribed, and runs them on the subscribing thread unless a
     * scheduler is applied. Subscribing twice repeats both steps, and
     * FirebaseAnalytics.getInstance returns the same shared instance each time.
     */
    public Completable initialize(final Context context) {
        return Completable.fromAction(() -> {
            // Assigned first because disableTestProperties on the next line reads this field.
            analytics = FirebaseAnalytics.getInstance(context);
            disableTestProperties();
        });
    }

    /**
     * Each initialize writes "0" to both user properties, replacing any value they held before.
     * User property values are strings, so the flag is the text "0" rather than a number.
     */
    private void disableTestProperties() {
        analytics.setUserProperty("debug_enabled", "0");
        analytics.setUserProperty("test_enabled", "0");
    }

    /**
     * Stores the same id in two places, Firebase's user id and the "logged_user_id" property.
     * Calling it before initialize has run fails on the null field.
     */
    void setUser(String userId) {
        analytics.setUserId(userId);
        analytics.setUserProperty("logged_user_id", userId);
    }

    void trackArticleOpen(String headline, String author, String url) {
        // A fresh builder per call keeps one event's parameters out of the next. Every
        // parameterised tracker below follows the same pattern: build, fill, then pass getBundle
        // to logEvent.
        BundleBuilder builder = new BundleBuilder();
        builder.putString("item_title", headline);
        builder.putString("date", author);
        builder.putString("url", url);
        analytics.logEvent("apps_article_open", builder.getBundle());
    }

    void trackArticleBannerClicked() {
        // Events without parameters pass the shared Bundle.EMPTY instead of building an empty
        // bundle each time.
        analytics.logEvent("apps_article_banner_clicked", Bundle.EMPTY);
    }

    /**
     * One of five article scroll-depth events, at 0, 25, 75, 90 and 100 percent. They differ only
     * in event name, and each sends the article id under "article_id".
     */
    void trackArticleScrolled25Pc(String articleId) {
        BundleBuilder builder = new BundleBuilder();
        builder.putString("article_id", articleId);
        analytics.logEvent("apps_article_scrolled_25_pc", builder.getBundle());
    }

    void trackArticleScrolled75Pc(String articleId) {
        BundleBuilder builder = new BundleBuilder();
        builder.putString("article_id", articleId);
        analytics.logEvent("apps_article_scrolled_75_pc", builder.getBundle());
    }

    void trackArticleScrolled100Pc(String articleId) {
        BundleBuilder builder = new BundleBuilder();
        builder.putString("article_id", articleId);
        analytics.logEvent("apps_article_scrolled_100_pc", builder.getBundle());
    }

    /**
     * Banner and MPU ad events carry no parameters, so only the event name tells loaded from
     * clicked.
     */
    void trackArticleBannerLoaded() {
        analytics.logEvent("apps_article_banner_loaded", Bundle.EMPTY);
    }

    void trackArticleMpuClicked() {
        analytics.logEvent("apps_article_mpu_clicked", Bundle.EMPTY);
    }

    void trackArticleMpuLoaded() {
        analytics.logEvent("apps_article_mpu_loaded", Bundle.EMPTY);
    }

    /**
     * Shares the "url" key with trackArticleOpen and sends nothing else.
     */
    void trackArticleOpenDeepLink(String url) {
        BundleBuilder builder = new BundleBuilder();
        builder.putString("url", url);
        analytics.logEvent("apps_article_open_deep_link", builder.getBundle());
    }

    void trackArticleScrolled0Pc(String articleId) {
        BundleBuilder builder = new BundleBuilder();
        builder.putString("article_id", articleId);
        analytics.logEvent("apps_article_scrolled_0_pc", builder.getBundle());
    }

    void trackArticleScrolled90Pc(String articleId) {
        BundleBuilder builder = new BundleBuilder();
        builder.putString("article_id", articleId);
        analytics.logEvent("apps_article_scrolled_90_pc", builder.getBundle());
    }

    /**
     * The source argument is stored under "url". trackArticleShareFromImage below sends the same
     * parameter under a different event name.
     */
    void trackArticleShare(String source) {
        BundleBuilder builder = new BundleBuilder();
        builder.putString("url", source);
        analytics.logEvent("apps_article_share", builder.getBundle());
    }

    void trackArticleShareFromImage(String source) {
        BundleBuilder builder = new BundleBuilder();
        builder.putString("url", source);
        analytics.logEvent("apps_article_share_from_image", builder.getBundle());
    }

    /**
     * Public, unlike most trackers here, so code outside this package can call it. It sends two
     * strings, the article id and the tag.
     */
    public void trackArticleTagClicked(String articleId, String tag) {
        BundleBuilder builder = new BundleBuilder();
        builder.putString("article_id", articleId);
        builder.putString("tag", tag);
        analytics.logEvent("apps_article_tag_clicked", builder.getBundle());
    }

    /**
     * The Melsadex ad events share the "apps_article_melsadex_" prefix. Requested, loaded and
     * clicked carry nothing, while a failed load carries the error code.
     */
    void trackArticleMelsadexAdClicked() {
        analytics.logEvent("apps_article_melsadex_ad_clicked", Bundle.EMPTY);
    }

    void trackArticleMelsadexAdLoaded() {
        analytics.logEvent("apps_article_melsadex_ad_loaded", Bundle.EMPTY);
    }

    void trackArticleMelsadexFailLoading(int errorCode) {
        BundleBuilder builder = new BundleBuilder();
        // putInt keeps the code numeric in the event rather than turning it into text.
        builder.putInt("error_code", errorCode);
        analytics.logEvent("apps_article_melsadex_fail_loading", builder.getBundle());
    }

    void trackArticleMelsadexAdRequested() {
        analytics.logEvent("apps_article_melsadex_ad_requested", Bundle.EMPTY);
    }

    /**
     * Author events send only the author id. Follow and unfollow are separate event names rather
     * than one event with a flag.
     */
    void trackAuthorDetailOpen(String authorId) {
        BundleBuilder builder = new BundleBuilder();
        builder.putString("author_id", authorId);
        analytics.logEvent("apps_author_detail_open", builder.getBundle());
    }

    void trackAuthorFollow(String authorId) {
        BundleBuilder builder = new BundleBuilder();
        builder.putString("author_id", authorId);
        analytics.logEvent("apps_author_follow", builder.getBundle());
    }

    void trackAuthorUnfollow(String authorId) {
        BundleBuilder builder = new BundleBuilder();
        builder.putString("author_id", authorId);
        analytics.logEvent("apps_author_unfollow", builder.getBundle());
    }

    void trackBookmarkAddedFromArticle(String articleId) {
        BundleBuilder builder = new BundleBuilder();
        builder.putString("article_id", articleId);
        analytics.logEvent("apps_bookmark_added_fr_article", builder.getBundle());
    }

    /**
     * Topic-side bookmark events add the topic key, stored under "topic_name", next to the article
     * id.
     */
    void trackBookmarkAddedFromTopic(String articleId, String topicKey) {
        BundleBuilder builder = new BundleBuilder();
        builder.putString("article_id", articleId);
        builder.putString("topic_name", topicKey);
        analytics.logEvent("apps_bookmark_added_fr_topic", builder.getBundle());
    }

    void trackBookmarkRemovedFromArticle(String articleId) {
        BundleBuilder builder = new BundleBuilder();
        builder.putString("article_id", articleId);
        analytics.logEvent("apps_bookmark_removed_fr_article", builder.getBundle());
    }

    /**
     * Removal is split by where it happened (article, topic or list) into distinct event names.
     * Each carries "article_id", and the topic variant also carries the topic.
     */
    void trackBookmarkRemovedFromList(String articleId) {
        BundleBuilder builder = new BundleBuilder();
        builder.putString("article_id", articleId);
        analytics.logEvent("apps_bookmark_removed_from_list", builder.getBundle());
    }

    void trackBookmarkRemovedFromTopic(String articleId, String topicKey) {
        BundleBuilder builder = new BundleBuilder();
        builder.putString("article_id", articleId);
        builder.putString("topic_name", topicKey);
        analytics.logEvent("apps_bookmark_removed_fr_topic", builder.getBundle());
    }

    void trackBookmarkUndoOnList(String articleId) {
        BundleBuilder builder = new BundleBuilder();
        builder.putString("article_id", articleId);
        analytics.logEvent("apps_bookmark_undo_on_list", builder.getBundle());
    }

    /**
     * The bookmark count goes in as an int parameter, so an empty list is logged as 0 rather than
     * left out.
     */
    void trackBookmarksOpened(int bookmarksCount) {
        BundleBuilder builder = new BundleBuilder();
        builder.putInt("bookmarks_count", bookmarksCount);
        analytics.logEvent("apps_bookmarks_opened", builder.getBundle());
    }

    public void trackBookmarksTeaserClick(String articleId) {
        BundleBuilder builder = new BundleBuilder();
        builder.putString("article_id", articleId);
        analytics.logEvent("apps_bookmarks_teaser_click", builder.getBundle());
    }

    void trackBookmarksOpenedBottomNav() {
        analytics.logEvent("apps_bookmarks_opened_bottomnav", Bundle.EMPTY);
    }

    /**
     * Shortcut openings of bookmarks, search, discover, topics and my-news are each separate
     * events, told apart only by name. Only the topic shortcut carries a parameter.
     */
    public void trackBookmarksShortcutOpened() {
        analytics.logEvent("apps_bookmarks_shortcut_opened", Bundle.EMPTY);
    }

    /**
     * The url argument is stored under "article_id", the key the other bookmark events use for the
     * article. trackBookmarksTagByMistake below sends the same two values under a different name.
     */
    public void trackBookmarksTagClicked(String url, String tag) {
        BundleBuilder builder = new BundleBuilder();
        builder.putString("article_id", url);
        builder.putString("tag", tag);
        analytics.logEvent("apps_bookmarks_tag_clicked", builder.getBundle());
    }

    void trackBookmarksTagByMistake(String url, String tag) {
        BundleBuilder builder = new BundleBuilder();
        builder.putString("article_id", url);
        builder.putString("tag", tag);
        analytics.logEvent("apps_bookmarks_tag_by_mistake", builder.getBundle());
    }

    /**
     * The page count is whatever the caller passes, sent unchanged as an int under "pages_count".
     */
    void trackCommentingLoadMore(int pagesAmount) {
        BundleBuilder builder = new BundleBuilder();
        builder.putInt("pages_count", pagesAmount);
        analytics.logEvent("apps_commenting_load_more", builder.getBundle());
    }

    void trackCommentingOpen() {
        analytics.logEvent("apps_commenting_open", Bundle.EMPTY);
    }

    /**
     * Two independent flags: for example, a reply that is also the user's first comment sends
     * is_a_reply true and is_first_comment true.
     */
    void trackCommentingPost(boolean reply, boolean firstComment) {
        BundleBuilder builder = new BundleBuilder();
        builder.putBoolean("is_a_reply", reply);
        builder.putBoolean("is_first_comment", firstComment);
        analytics.logEvent("apps_commenting_post", builder.getBundle());
    }

    /**
     * The two commenting refreshes, pull-to-refresh and the offline refresh, are separate names
     * with no parameters.
     */
    void trackCommentingPullToRefresh() {
        analytics.logEvent("apps_commenting_pull_to_refresh", Bundle.EMPTY);
    }

    void trackCommentingReport() {
        analytics.logEvent("apps_commenting_report", Bundle.EMPTY);
    }

    void trackCommentingSignIn(String screen) {
        BundleBuilder builder = new BundleBuilder();
        builder.putString("redirect_from", screen);
        analytics.logEvent("apps_commenting_sign_in", builder.getBundle());
    }

    void trackCommentingVote(String source) {
        BundleBuilder builder = new BundleBuilder();
        builder.putString("vote", source);
        analytics.logEvent("apps_commenting_vote", builder.getBundle());
    }

    void trackCommentingOfflineRefresh() {
        analytics.logEvent("apps_commenting_offline_refresh", Bundle.EMPTY);
    }

    public void trackDiscoverOpen() {
        analytics.logEvent("apps_discover_open", Bundle.EMPTY);
    }

    /**
     * Recommendation and footer events each log the article id, split into a visible event and an
     * open event. The recommend-loaded event carries nothing.
     */
    public void trackRecommendOpenArticle(String articleId) {
        BundleBuilder builder = new BundleBuilder();
        builder.putString("article_id", articleId);
        analytics.logEvent("apps_recommend_open_article", builder.getBundle());
    }

    public void trackRecommendVisible(String articleId) {
        BundleBuilder builder = new BundleBuilder();
        builder.putString("article_id", articleId);
        analytics.logEvent("apps_recommend_visible", builder.getBundle());
    }

    public void trackRecommendLoaded() {
        analytics.logEvent("apps_recommend_loaded", Bundle.EMPTY);
    }

    public void trackFooterVisible(String articleId) {
        BundleBuilder builder = new BundleBuilder();
        builder.putString("article_id", articleId);
        analytics.logEvent("apps_footer_visible", builder.getBundle());
    }

    public void trackFooterOpenArticle(String articleId) {
        BundleBuilder builder = new BundleBuilder();
        builder.putString("article_id", articleId);
        analytics.logEvent("apps_footer_open_article", builder.getBundle());
    }

    /**
     * The discover topic events (opened, selected, unselected) all send the topic name under
     * "topic_name".
     */
    public void trackDiscoverTopicOpened(String topicName) {
        BundleBuilder builder = new BundleBuilder();
        builder.putString("topic_name", topicName);
        analytics.logEvent("apps_discover_topic_opened", builder.getBundle());
    }

    public void trackDiscoverTopicSelected(String topicName) {
        BundleBuilder builder = new BundleBuilder();
        builder.putString("topic_name", topicName);
        analytics.logEvent("apps_discover_topic_selected", builder.getBundle());
    }

    /**
     * Topic scroll-depth events mirror the article series at 0, 25, 75, 90 and 100 percent. They
     * are keyed by topic name, and their names end in "_percent" instead of "_pc".
     */
    public void trackTopicScrolled0Percent(String topicName) {
        BundleBuilder builder = new BundleBuilder();
        builder.putString("topic_name", topicName);
        analytics.logEvent("apps_topic_scrolled_0_percent", builder.getBundle());
    }

    public void trackTopicScrolled25Percent(String topicName) {
        BundleBuilder builder = new BundleBuilder();
        builder.putString("topic_name", topicName);
        analytics.logEvent("apps_topic_scrolled_25_percent", builder.getBundle());
    }

    public void trackTopicScrolled75Percent(String topicName) {
        BundleBuilder builder = new BundleBuilder();
        builder.putString("topic_name", topicName);
        analytics.logEvent("apps_topic_scrolled_75_percent", builder.getBundle());
    }

    public void trackTopicScrolled100Percent(String topicName) {
        BundleBuilder builder = new BundleBuilder();
        builder.putString("topic_name", topicName);
        analytics.logEvent("apps_topic_scrolled_100_percent", builder.getBundle());
    }

    public void trackTopicScrolled90Percent(String topicName) {
        BundleBuilder builder = new BundleBuilder();
        builder.putString("topic_name", topicName);
        analytics.logEvent("apps_topic_scrolled_90_percent", builder.getBundle());
    }

    /**
     * Topic tag events use "topic_key", while the opened, shortcut and scroll events use
     * "topic_name" for the topic.
     */
    public void trackTopicTagClicked(String topicKey, String tag) {
        BundleBuilder builder = new BundleBuilder();
        builder.putString("topic_key", topicKey);
        builder.putString("tag", tag);
        analytics.logEvent("apps_topic_tag_clicked", builder.getBundle());
    }

    /**
     * The one topic event that also carries a position, sent as an int beside the topic key and
     * the article id.
     */
    public void trackTopicTeaserClick(String topicKey, String articleId, int position) {
        BundleBuilder builder = new BundleBuilder();
        builder.putString("topic_key", topicKey);
        builder.putString("article_id", articleId);
        builder.putInt("item_position", position);
        analytics.logEvent("apps_topic_teaser_click", builder.getBundle());
    }

    void trackTopicTagByMistake(String topicKey, String tag) {
        BundleBuilder builder = new BundleBuilder();
        builder.putString("topic_key", topicKey);
        builder.putString("tag", tag);
        analytics.logEvent("apps_topic_tag_by_mistake", builder.getBundle());
    }

    void trackTopicOpened(String topicKey) {
        BundleBuilder builder = new BundleBuilder();
        builder.putString("topic_name", topicKey);
        analytics.logEvent("apps_topic_opened", builder.getBundle());
    }

    void trackTopicNativeAdsLoaded() {
        analytics.logEvent("apps_topic_native_ads_loaded", Bundle.EMPTY);
    }

    public void trackTopicShortcutOpened(String topicName) {
        BundleBuilder builder = new BundleBuilder();
        builder.putString("topic_name", topicName);
        analytics.logEvent("apps_topic_shortcut_opened", builder.getBundle());
    }

    public void trackDiscoverShortcutOpened() {
        analytics.logEvent("apps_discover_shortcut_opened", Bundle.EMPTY);
    }

    public void trackDiscoverTopicUnselected(String topicName) {
        BundleBuilder builder = new BundleBuilder();
        builder.putString("topic_name", topicName);
        analytics.logEvent("apps_discover_topic_unselected", builder.getBundle());
    }

    /**
     * Embedded content and external links each log one string: the title under "item_title" or the
     * destination under "url".
     */
    void trackEmbeddedContentOpen(String title) {
        BundleBuilder builder = new BundleBuilder();
        builder.putString("item_title", title);
        analytics.logEvent("apps_embedded_content_open", builder.getBundle());
    }

    void trackExternalLinkOpened(String destinationUrl) {
        BundleBuilder builder = new BundleBuilder();
        builder.putString("url", destinationUrl);
        analytics.logEvent("apps_external_link_opened", builder.getBundle());
    }

    /**
     * The gallery length goes in as an int under "item_position", beside the headline under
     * "topic_name".
     */
    void trackGalleryOpen(String headline, int galleryLength) {
        BundleBuilder builder = new BundleBuilder();
        builder.putString("topic_name", headline);
        builder.putInt("item_position", galleryLength);
        analytics.logEvent("apps_gallery_open", builder.getBundle());
    }

    /**
     * Main-menu deep links log the link under "url". A plain opening of the menu logs nothing
     * else.
     */
    void trackMainMenuOpenDeepLink(String link) {
        BundleBuilder builder = new BundleBuilder();
        builder.putString("url", link);
        analytics.logEvent("apps_main_menu_open_deep_link", builder.getBundle());
    }

    void trackMainMenuOpen() {
        analytics.logEvent("apps_main_menu_open", Bundle.EMPTY);
    }

    /** The drawer's other events (close, item, sign in, sign out), which carry no parameters. */
    void trackMainMenuEvent(String event) {
        // The caller's string becomes the whole event name unchanged, unlike trackAccountEvent,
        // which adds a prefix. Callers must therefore pass the full name.
        analytics.logEvent(event, Bundle.EMPTY);
    }

    public void trackMyNewsShortcutOpened() {
        analytics.logEvent("apps_my_news_shortcut_opened", Bundle.EMPTY);
    }

    /**
     * Notice events record which buttons the notice showed and which one was pressed, each as its
     * own parameterless event.
     */
    public void trackNoticeAskLaterPressed() {
        analytics.logEvent("apps_notice_ask_later_pressed", Bundle.EMPTY);
    }

    public void trackNoticeUpdatedPressed() {
        analytics.logEvent("apps_notice_updated_pressed", Bundle.EMPTY);
    }

    public void trackNoticeOpenedBothButtons() {
        analytics.logEvent("apps_notice_opened_both_buttons", Bundle.EMPTY);
    }

    public void trackNoticeOpenedOnlyUpdate() {
        analytics.logEvent("apps_notice_opened_only_update", Bundle.EMPTY);
    }

    void trackMyPrivacyOpened() {
        analytics.logEvent("apps_my_privacy_opened", Bundle.EMPTY);
    }

    public void trackOpenMyDetails() {
        analytics.logEvent("apps_open_my_details", Bundle.EMPTY);
    }

    /**
     * Podcast player events carry no parameters, except start and pause below.
     */
    void trackPodcastCompleted() {
        analytics.logEvent("apps_podcasts_completed", Bundle.EMPTY);
    }

    void trackPodcastPlayerOpen() {
        analytics.logEvent("apps_podcasts_player_open", Bundle.EMPTY);
    }

    void trackPodcastSeek() {
        analytics.logEvent("apps_podcasts_seek", Bundle.EMPTY);
    }

    void trackPodcastSkipNext() {
        analytics.logEvent("apps_podcasts_skip_next", Bundle.EMPTY);
    }

    void trackPodcastSkipPrevious() {
        analytics.logEvent("apps_podcasts_skip_previous", Bundle.EMPTY);
    }

    void trackPodcastStarted(boolean atTheBeginning) {
        BundleBuilder builder = new BundleBuilder();
        builder.putBoolean("from_beginning", atTheBeginning);
        analytics.logEvent("apps_podcasts_started", builder.getBundle());
    }

    /**
     * Sent as an int under "minutes_played". The value is not converted here, so whatever unit the
     * caller uses is logged as is.
     */
    void trackPodcastsPaused(int playedTime) {
        BundleBuilder builder = new BundleBuilder();
        builder.putInt("minutes_played", playedTime);
        analytics.logEvent("apps_podcasts_paused", builder.getBundle());
    }

    /**
     * Privacy screens log each action as a separate parameterless event. Toggles record that a
     * switch was used, not its new state.
     */
    void trackPrivacyDialogAccept() {
        analytics.logEvent("apps_privacy_dialog_accept", Bundle.EMPTY);
    }

    void trackPrivacyDialogManage() {
        analytics.logEvent("apps_privacy_dialog_manage", Bundle.EMPTY);
    }

    void trackPrivacyPersonalisedToggle() {
        analytics.logEvent("apps_privacy_personalised_toggle", Bundle.EMPTY);
    }

    void trackPrivacyPolicyOpened() {
        analytics.logEvent("apps_privacy_policy_opened", Bundle.EMPTY);
    }

    void trackPrivacyLocationClicked() {
        analytics.logEvent("apps_privacy_location_clicked", Bundle.EMPTY);
    }

    void trackPrivacyNotificationToggle() {
        analytics.logEvent("apps_privacy_notification_toggle", Bundle.EMPTY);
    }

    void trackPrivacyVideoAdsClicked() {
        analytics.logEvent("apps_privacy_video_ads_clicked", Bundle.EMPTY);
    }

    void trackUnavailablePnArticle(String title) {
        BundleBuilder builder = new BundleBuilder();
        builder.putString("article_id", title);
        analytics.logEvent("apps_unavailable_pn_article", builder.getBundle());
    }

    public void trackSendFeedback() {
        analytics.logEvent("apps_send_feedback", Bundle.EMPTY);
    }

    /**
     * The SSO events without a payload cover the access view opening, logout, and the login or
     * register choice. The error and success variants below each add one string.
     */
    void trackSsoAccessViewLogout() {
        analytics.logEvent("apps_sso_access_view_logout", Bundle.EMPTY);
    }

    void trackSsoAccessViewOpen() {
        analytics.logEvent("apps_sso_access_view_open", Bundle.EMPTY);
    }

    void trackSsoLoginRegLogin() {
        analytics.logEvent("apps_sso_login_reg_login", Bundle.EMPTY);
    }

    void trackSsoLoginRegRegister() {
        analytics.logEvent("apps_sso_login_reg_register", Bundle.EMPTY);
    }

    /**
     * Error events send the caller's error description under "error_type", and success events send
     * the account source under "social_account". Reset success has no source and sends nothing.
     */
    void trackSsoSignInError(String errorType) {
        BundleBuilder builder = new BundleBuilder();
        builder.putString("error_type", errorType);
        analytics.logEvent("apps_sso_sign_in_error", builder.getBundle());
    }

    void trackSsoSignInSuccess(String source) {
        BundleBuilder builder = new BundleBuilder();
        builder.putString("social_account", source);
        analytics.logEvent("apps_sso_sign_in_success", builder.getBundle());
    }

    void trackSsoRegisterError(String errorType) {
        BundleBuilder builder = new BundleBuilder();
        builder.putString("error_type", errorType);
        analytics.logEvent("apps_sso_register_error", builder.getBundle());
    }

    void trackSsoRegisterSuccess(String source) {
        BundleBuilder builder = new BundleBuilder();
        builder.putString("social_account", source);
        analytics.logEvent("apps_sso_register_success", builder.getBundle());
    }

    void trackSsoResetError(String errorType) {
        BundleBuilder builder = new BundleBuilder();
        builder.putString("error_type", errorType);
        analytics.logEvent("apps_sso_reset_error", builder.getBundle());
    }

    void trackSsoResetSuccess() {
        analytics.logEvent("apps_sso_reset_success", Bundle.EMPTY);
    }

    void trackTermsConditionsOpened() {
        analytics.logEvent("apps_terms_conditions_opened", Bundle.EMPTY);
    }

    /**
     * Search events are public. The query is sent under "query" exactly as the caller passes it,
     * with no truncation here.
     */
    public void trackSearchClearResults() {
        analytics.logEvent("apps_search_clear_results", Bundle.EMPTY);
    }

    public void trackSearchEmptyResults(String searchTerm) {
        BundleBuilder builder = new BundleBuilder();
        builder.putString("query", searchTerm);
        analytics.logEvent("apps_search__empty_results", builder.getBundle());
    }

    public void trackSearchOfflineError() {
        analytics.logEvent("apps_search_offline_error", Bundle.EMPTY);
    }

    public void trackSearchOpenedBottomNav() {
        analytics.logEvent("apps_search_opened_bottom_nav", Bundle.EMPTY);
    }

    public void trackSearchShortcutOpened() {
        analytics.logEvent("apps_search_shortcut_opened", Bundle.EMPTY);
    }

    public void trackSearchTriggered(String query) {
        BundleBuilder builder = new BundleBuilder();
        builder.putString("query", query);
        analytics.logEvent("apps_search_triggered", builder.getBundle());
    }

    /**
     * Trending items send the term under "topic_name" and its list position as an int.
     */
    public void trackSearchTrendingOpened(String term, int position) {
        BundleBuilder builder = new BundleBuilder();
        builder.putString("topic_name", term);
        builder.putInt("item_position", position);
        analytics.logEvent("apps_search_trending_opened", builder.getBundle());
    }

    /**
     * Sends the query, the opened headline and its int position in one event.
     */
    public void trackSearchResultOpened(String searchTerm, String headline, int position) {
        BundleBuilder builder = new BundleBuilder();
        builder.putString("query", searchTerm);
        builder.putString("topic_name", headline);
        builder.putInt("item_position", position);
        analytics.logEvent("apps_search_result_opened", builder.getBundle());
    }

    /**
     * Offline and unknown search failures are separate events, and only the unknown one carries
     * the error text.
     */
    public void trackSearchUnknownError(String error) {
        BundleBuilder builder = new BundleBuilder();
        builder.putString("error_type", error);
        analytics.logEvent("apps_search_unknown_error", builder.getBundle());
    }

    /**
     * Video events read VideoEvent's fields directly, so a null event throws NullPointerException
     * before logEvent is reached. The ad events send only the title.
     */
    void trackVideoAdCompleted(VideoEvent event) {
        BundleBuilder builder = new BundleBuilder();
        builder.putString("item_title", event.title);
        analytics.logEvent("apps_video_ad_completed", builder.getBundle());
    }

    void trackVideoAdError(VideoEvent event) {
        BundleBuilder builder = new BundleBuilder();
        builder.putString("item_title", event.title);
        analytics.logEvent("apps_video_ad_error", builder.getBundle());
    }

    void trackVideoAdRequest(VideoEvent event) {
        BundleBuilder builder = new BundleBuilder();
        builder.putString("item_title", event.title);
        analytics.logEvent("apps_video_ad_request", builder.getBundle());
    }

    void trackVideoAdStart(VideoEvent event) {
        BundleBuilder builder = new BundleBuilder();
        builder.putString("item_title", event.title);
        analytics.logEvent("apps_video_ad_start", builder.getBundle());
    }

    void trackVideoCompleted(VideoEvent event) {
        BundleBuilder builder = new BundleBuilder();
        builder.putString("item_title", event.title);
        analytics.logEvent("apps_video_completed", builder.getBundle());
    }

    /**
     * Adds the caller's error text under "video_error" alongside the title. The order of puts does
     * not matter in a Bundle.
     */
    void trackVideoError(VideoEvent event, String error) {
        BundleBuilder builder = new BundleBuilder();
        builder.putString("video_error", error);
        builder.putString("item_title", event.title);
        analytics.logEvent("apps_video_error", builder.getBundle());
    }

    /**
     * The only video event that sends the topic, the position and the player id besides the title.
     */
    void trackVideoStart(VideoEvent event) {
        BundleBuilder builder = new BundleBuilder();
        builder.putString("topic_name", event.topicName);
        builder.putInt("item_position", event.position);
        builder.putString("item_title", event.title);
        builder.putString("video_player_id", event.videoPlayerId);
        analytics.logEvent("apps_video_start", builder.getBundle());
    }

    /**
     * A sign-in event: the screen or step, with its label (an element, an error, a provider).
     */
    void trackAccountEvent(String event, String label) {
        // The event name is built by prefixing: for example, event "error" with label "network"
        // logs "apps_account_error" carrying label "network".
        BundleBuilder builder = new BundleBuilder();
        builder.putString("label", label);
        analytics.logEvent("apps_account_" + event, builder.getBundle());
    }

    /**
     * The screen now in front, named by its activity. Nothing is sent before initialize.
     */
    void trackScreen(android.app.Activity activity) {
        // Unlike every other tracker, this one returns quietly when initialize has not run, so a
        // screen shown early is not logged rather than failing.
        if (analytics == null) {
            return;
        }
        BundleBuilder builder = new BundleBuilder();
        // For an activity class com.example.MainActivity this gives "MainActivity" here and the
        // full name on the next line. An anonymous subclass has an empty simple name.
        builder.putString("screen_name", activity.getClass().getSimpleName());
        builder.putString("screen_class", activity.getClass().getName());
        analytics.logEvent("apps_screen_view", builder.getBundle());
    }
}
