/*
 * Builds Firebase Analytics events for screens, menus, articles, search and video playback, each
 * from a parameter bundle seeded by a shared PageInfoParams session. init must be subscribed
 * before any send method, since it sets the Firebase instance, the config, the session, the
 * connection-type lookup and the user-id subject that the send methods read. Most events start in
 * createParams, which stamps the previously tagged screen, connection type and user id; tagScreen
 * or sendVideoEvent then set page name and section and record the new current screen. The current
 * section changes only in sendMenu, so every later event carries the section of the last menu
 * selection.
 */
package com.solrodor.news.analytics;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.core.util.Pair;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.solrodor.news.analytics.events.AppInfoProvider;
import com.solrodor.news.analytics.events.ArticleHelper2;
import com.solrodor.news.analytics.events.ArticleLookup;
import com.solrodor.news.analytics.events.BundleBuilder;

import io.reactivex.Completable;
import io.reactivex.subjects.BehaviorSubject;

import timber.log.Timber;

public class AnalyticsTracker {

    private ArticleHelper2 articleHelper;

    /**
     * Name of the last screen tagged by tagScreen or sendVideoEvent; createParams reports it as
     * the previous page of the next event, so it is null until the first screen is tagged.
     */
    private String currentScreen = null;
    /**
     * Section set by the last sendMenu call and copied into page and video events; empty until a
     * menu event is sent.
     */
    private String currentSection = "";
    /**
     * Becomes true on the first sendMainSelected call, which sends no event; only later calls log
     * main_selected_taco.
     */
    private boolean mainSelectedSent = false;

    /**
     * Shared session parameters, changed by each createParams call; null until init runs.
     */
    private PageInfoParams session;
    private FirebaseAnalytics firebase;
    private ArticleLookup appInfoProvider;
    /**
     * Holds the current user id; its latest value becomes the native app uid, and
     * BehaviorSubject.getValue gives null while nothing has been emitted.
     */
    private BehaviorSubject<String> configSubject;
    private SessionComponent.SessionConfig config;

    /**
     * Returns the text after the last slash, e.g. "news/my-story-123" gives "my-story-123";
     * String.split drops trailing empty strings, so "news/" gives "news", and a path made only of
     * slashes yields an empty array and null.
     */
    private String lastPathSegment(String path) {
        String[] split = path.split("/");
        return split.length > 0 ? split[split.length - 1] : null;
    }

    /**
     * Cuts the name at the first run of digits, together with one hyphen before it if present, and
     * keeps the part in front: "my-story-123.html" gives "my-story". A name starting with digits
     * gives "", and a name made only of digits splits into nothing and gives null.
     */
    private String baseName(String fileName) {
        String[] split = fileName.split("\\-?\\d+");
        return split.length > 0 ? split[0] : null;
    }

    /**
     * Derives the article slug from its URL, returning null for a null or empty URL or when either
     * step finds nothing; sendArticleView joins the result into the screen name.
     */
    private String extractSlug(String articleUrl) {
        if (TextUtils.isEmpty(articleUrl)) {
            return null;
        } else {
            String fileName = lastPathSegment(articleUrl);
            if (fileName == null) {
                return null;
            } else {
                return baseName(fileName);
            }
        }
    }

    private void setCurrentScreen(String screen) {
        currentScreen = screen;
    }

    /**
     * Nothing runs until the returned Completable is subscribed; until then session is null,
     * createParams falls back to empty bundles, and firebase and config are unset. The session is
     * built once from the app version and name held in the config.
     */
    public Completable init(Context context, SessionComponent.SessionConfig config, boolean isDebug, FirebaseAnalytics firebase) {
        return Completable.fromAction(() -> {
            Timber.d("Setting up analytics...");
            this.config = config;
            this.firebase = firebase;

            appInfoProvider = new AppInfoProvider(context);
            articleHelper = new ArticleHelper2();

            configSubject = this.config.userIdSubject;
            session = new PageInfoParams(this.config.appVersion, this.config.appName);
        });
    }

    public void sendChannelLandingPage() {
        ContentParams params = createParams();
        params.setObjectType("Channel Landing Page");
        // tagScreen runs after createParams, so this event carries the earlier screen as previous
        // page and only the next event sees this one.
        tagScreen("Channel landing page", params);
        firebase.logEvent("channel_landing_page", params.getBundle());
    }

    public void sendInitialLoadMenu() {
        ContentParams params = createParams();
        params.setObjectType("Initial Load Menu");
        tagScreen("Initial Load Menu", params);
        firebase.logEvent("initial_load_menu", params.getBundle());
    }

    void sendVideoAdStart(VideoEvent event) {
        final ContentParams params = buildVideoParams(event);
        params.setVideoAdStart("1");
        sendVideoEvent("video_ad_start", params);
    }

    public void sendDiscoverTaco(String section) {
        // The screen is the config token followed by ":Section " and the section, and sendMenu
        // makes that section current.
        sendMenu("taco_from_discover", config.token + ":Section " + section, section);
    }

    void sendShareArticle() {
        // Sets no page name and leaves the current screen unchanged, so the next event's previous
        // page is still the screen before the share.
        ContentParams params = createParams();
        params.setObjectType("Article");
        params.setSection(currentSection);
        firebase.logEvent("share_article_click", params.getBundle());
    }

    public void sendSplashScreen() {
        ContentParams params = createParams();
        params.setObjectType("Splash Screen");
        tagScreen("Splash Screen Opened", params);
        firebase.logEvent("splash_screen_opened", params.getBundle());
    }

    /**
     * Fills the fields common to every video event; each caller adds its own flag and sends
     * through sendVideoEvent. The content duration becomes a 30-second range through formatBucket,
     * e.g. 95 seconds gives "91 - 120", and the initiate method is always "tap".
     */
    private ContentParams buildVideoParams(VideoEvent event) {
        final ContentParams params = createParams();
        params.setObjectType("Article");
        params.setArticleId(event.articleId);
        params.setHeadline(event.headline);
        params.setVideoTitle(event.title);
        params.setVideoId(event.videoId);
        params.setPlayerPlacement(String.valueOf(event.placement));
        params.setVideoInitiateMethod("tap");
        params.setVideoDuration(String.valueOf(event.duration));
        params.setVideoContentDuration(formatBucket(event.duration));
        params.setVideoClearenceSource(event.clearanceSource);
        params.setVideoContentVerticalSite(event.verticalSite);
        params.setVideoUploader(event.uploader);
        params.setVideoPlayer(event.getPlayer());
        return params;
    }

    void sendVideoCompleted(VideoEvent event) {
        final ContentParams params = buildVideoParams(event);
        params.setVideoContentComplete("1");
        sendVideoEvent("video_completed", params);
    }

    void sendVideoLoad(VideoEvent event) {
        final ContentParams params = buildVideoParams(event);
        params.setVideoLoad("1");
        sendVideoEvent("video_load", params);
    }

    public void sendSearchTriggered(String query) {
        // Search events copy the session bundle directly without calling createParams, so previous
        // page, connection type and user id are not refreshed first and the current screen stays
        // as it was.
        final BundleBuilder bundle = new BundleBuilder();
        bundle.putString("query", query);
        bundle.putAll(session.getBundle());
        firebase.logEvent("search_triggered", bundle.getBundle());
    }

    private void tagScreen(String screen, ContentParams params) {
        // The device id from the config is prefixed to the screen name with no separator between
        // them.
        params.setPageName(config.deviceId + screen);
        params.setSection(currentSection);
        setCurrentScreen(screen);
    }

    public void sendMainSelected(String section) {
        // Token and section are joined by a colon to form the screen name.
        String screenString = config.token + ":" + section;
        if (mainSelectedSent) {
            sendMenu("main_selected_taco", screenString, section);
        } else {
            mainSelectedSent = true;
        }
    }

    void sendVideoStart(VideoEvent event) {
        final ContentParams params = buildVideoParams(event);
        params.setVideoContentStart("1");
        sendVideoEvent("video_start", params);
    }

    public void sendWebviewOpened(String url) {
        ContentParams params = createParams();
        params.setInAppBrowserLaunch("1");
        params.setObjectType("In App Browser");
        // The screen name joins the current section and URL, so that combination also becomes the
        // current screen.
        tagScreen(currentSection + ":" + url, params);
        // Section and URL are added again as separate entries through putTruncatedEntry.
        params.putTruncatedEntry("current_section", currentSection);
        params.putTruncatedEntry("opened_url", url);
        firebase.logEvent("webview_opened", params.getBundle());
    }

    public void sendSearchOpenedBottomNav() {
        final BundleBuilder bundle = new BundleBuilder();
        bundle.putAll(session.getBundle());
        firebase.logEvent("search_opened_bottom_nav", bundle.getBundle());
    }

    void sendVideoAdCompleted(VideoEvent event) {
        final ContentParams params = buildVideoParams(event);
        params.setVideoAdComplete("1");
        sendVideoEvent("video_ad_completed", params);
    }

    public void sendSearchUnknownError(String error) {
        final BundleBuilder bundle = new BundleBuilder();
        bundle.putString("error_type", error);
        bundle.putAll(session.getBundle());
        firebase.logEvent("search_unknown_error", bundle.getBundle());
    }

    protected ContentParams createParams() {
        // Before init has run, returns params over an empty bundle. Otherwise it first writes
        // previous page, connection type and user id into the shared session, so each call changes
        // that session for all later events, then wraps the session's bundle.
        if (session == null) {
            final Bundle defaults = new Bundle();
            return new ContentParams(defaults);
        }

        session.setPreviousPage(currentScreen);
        session.setConnectionType(appInfoProvider.getConnectionType());
        session.setNativeAppUid(configSubject.getValue());

        Bundle bundle = session.getBundle();
        return new ContentParams(bundle);
    }

    void sendVideoAdError(VideoEvent event) {
        final ContentParams params = buildVideoParams(event);
        params.setVideoAdErrorResponse("1");
        sendVideoEvent("video_ad_error", params);
    }

    public void sendSearchOfflineError() {
        final BundleBuilder bundle = new BundleBuilder();
        bundle.putAll(session.getBundle());
        firebase.logEvent("search_offline_error", bundle.getBundle());
    }

    public void sendSearchEmptyResults(String query) {
        final BundleBuilder bundle = new BundleBuilder();
        bundle.putString("query", query);
        bundle.putAll(session.getBundle());
        firebase.logEvent("search__empty_results", bundle.getBundle());
    }

    void sendVideoInitiated(VideoEvent event) {
        final ContentParams params = buildVideoParams(event);
        params.setVideoInitate("1");
        sendVideoEvent("video_initiated", params);
    }

    // Groups a duration into 30-second ranges, e.g. 45 -> (31, 60), 60 -> (31, 60)
    private Pair<Integer, Integer> percentBucket(Integer totalSeconds) {
        // Float division keeps the fraction: 31 gives about 1.03 and goes on, while 30 gives
        // exactly 1 and lands in (0, 30); zero and negative values land there too.
        float i = (float) totalSeconds / 30;

        if (i <= 1) {
            return new Pair<>(0, 30);
        }

        int multiple = (int) i;

        int startMinute = multiple * 30;

        int endMinute = startMinute + 30;

        // An exact multiple belongs to the range that ends at it: 90 gives multiple 3 and range 90
        // to 120, moved back to 60 to 90.
        if (totalSeconds % 30 == 0) {
            startMinute = startMinute - 30;
            endMinute = endMinute - 30;
        }

        // Ranges start one past the previous end, so 61 to 90 follows 31 to 60 with no overlap.
        startMinute++;

        return new Pair<>(startMinute, endMinute);
    }

    @SuppressLint("InvalidAnalyticsName")
    public void sendArticleView(String articleId, String headline, String author, String date, String url, String tags) {
        ContentParams params = createParams();
        params.setArticleId(articleId);
        params.setHeadline(headline);
        params.setAuthorName(author);
        params.setPublishDate(articleHelper.formatDate(date));
        params.setObjectType("Article");
        params.setArticleViewMode("InApp");
        params.setSection(currentSection);
        params.setAllTags(tags);
        params.setPrimaryTag(firstSection(tags));
        tagScreen(config.token + ":" + currentSection + ":" + extractSlug(url) + ":" + articleId, params);
        firebase.logEvent("article_view", params.getBundle());
    }

    /**
     * Returns the first comma-separated tag trimmed, e.g. " World , Politics" gives "World"; null
     * gives an empty string, as does an empty string, since splitting it yields one empty element.
     */
    String firstSection(String tags) {
        if (tags != null) {
            String[] split = tags.split(",");
            if (split != null && split.length > 0) {
                return split[0].trim();
            }
        }
        return "";
    }

    private void sendMenu(String event, String screenString, String section) {
        // The section is set before createParams and tagScreen, so this menu event and every later
        // one carry it.
        currentSection = section;
        ContentParams params = createParams();
        params.setObjectType("Menu");
        tagScreen(screenString, params);
        firebase.logEvent(event, params.getBundle());
    }

    private void sendVideoEvent(String event, ContentParams params) {
        // Every video event gets the device id plus "Video" as page name and makes "Video" the
        // current screen, so the next event reports it as previous page.
        params.setPageName(config.deviceId + "Video");
        params.setSection(currentSection);
        setCurrentScreen("Video");
        params.setArticleViewMode("InApp");
        firebase.logEvent(event, params.getBundle());
    }

    void sendVideoError(VideoEvent event, String errorMessage) {
        final ContentParams params = buildVideoParams(event);
        params.setVideoError("1");
        params.setVideoErrorMessage(errorMessage);
        sendVideoEvent("video_error", params);
    }

    void sendVideoAdRequest(VideoEvent event) {
        final ContentParams params = buildVideoParams(event);
        params.setVideoAdRequest("1");
        sendVideoEvent("video_ad_request", params);
    }

    void sendVideoPercent(VideoEvent event, int percentage) {
        final ContentParams params = buildVideoParams(event);
        params.setVideoInitate("1");
        // The event name embeds the percentage, e.g. 25 gives videoContent25Percent; the params
        // carry the same initiate flag as video_initiated.
        sendVideoEvent(String.format("videoContent%sPercent", percentage), params);
    }

    public void sendSearchResultOpened(String query, String topic, int position) {
        final BundleBuilder bundle = new BundleBuilder();
        bundle.putString("query", query);
        bundle.putString("topic_name", topic);
        bundle.putInt("item_position", position);
        bundle.putAll(session.getBundle());
        firebase.logEvent("search_result_opened", bundle.getBundle());
    }

    public void sendSearchTrendingOpened(String topic, int position) {
        final BundleBuilder bundle = new BundleBuilder();
        bundle.putString("topic_name", topic);
        bundle.putInt("item_position", position);
        bundle.putAll(session.getBundle());
        firebase.logEvent("search_trending_opened", bundle.getBundle());
    }

    protected String formatBucket(Integer durationInSeconds) {
        // Returns an empty string for null or zero, otherwise the range as "start - end", e.g. 30
        // gives "0 - 30" and 31 gives "31 - 60".
        if (durationInSeconds == null || durationInSeconds == 0) return "";

        Pair<Integer, Integer> bucket = percentBucket(durationInSeconds);

        return bucket.first + " - " + bucket.second;
    }

}
