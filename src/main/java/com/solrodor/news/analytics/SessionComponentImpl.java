/*
 * Implements the session. All trackers share one AppAnalytics hub, and several also share one
 * AnalyticsTracker; both are created with the object. Most trackers are made at construction, so
 * their getters work at once. start then initialises the hub, then the analytics tracker with the
 * config, then the event collector, and only after that builds the article tracker. The same
 * object also serves as IdProvider and UserSessionSupplier: setUser stores the signed-in id, and
 * get pairs it with the id from the config's userIdSubject.
 */
package com.solrodor.news.analytics;

import android.content.Context;

import com.google.firebase.analytics.FirebaseAnalytics;

import app.events.DependencyProvider;
import app.events.EventTracker;
import app.events.mapper.UserEvent;
import io.reactivex.Completable;

/**
 * Builds the trackers of one session over one Firebase hub and one page-info tracker. The article
 * tracker also reports to the event collector, so it exists once {@link #start} has completed.
 */
public class SessionComponentImpl implements SessionComponent, SessionComponent.UserSessionSupplier, SessionComponent.IdProvider {

    private final Context context;
    private final boolean isDebug;
    private final AppAnalytics hub = new AppAnalytics();
    private final AnalyticsTracker analyticsTracker = new AnalyticsTracker();
    private SessionConfig config;
    /**
     * Volatile, so a get on another thread sees the id from the latest setUser call.
     */
    private volatile String ssoUserId;
    /**
     * Only the resume callback reports a screen. The other lifecycle calls fall through to
     * AppDelegate's empty bodies.
     */
    private final AppDelegate screenDelegate = new AppDelegate() {
        @Override
        public void onActivityResumed(android.app.Activity activity) {
            hub.trackScreen(activity);
        }
    };

    /**
     * Null until start's chain reaches startEventCollector. If an earlier step fails, it stays
     * null, and getAnalyticsHelper returns null.
     */
    private ArticleEventTracker articleEventTracker;
    private final BookmarkEventTracker bookmarkEventTracker = new BookmarkEventTracker(hub);
    private final DiscoverTracker discoverTracker = new DiscoverTracker(hub, analyticsTracker);
    private final NavigationEventTracker navigationEventTracker = new NavigationEventTracker(hub);
    private final TopicTracker topicTracker = new TopicTracker(hub, analyticsTracker);
    private final PreferenceEventTracker preferenceEventTracker = new PreferenceEventTracker(hub);
    private final SearchTracker searchTracker = new SearchTracker(hub, analyticsTracker);
    private final SignInActionsTracker signInActionsTracker = new SignInActionsTracker(hub);
    private final MyNewsEventTracker myNewsEventTracker;
    private final FooterTracker footerTracker = new FooterTracker(hub);
    private final NoticeTracker noticeTracker = new NoticeTracker(hub);
    private final ShortcutTracker shortcutTracker = new ShortcutTracker(hub);
    private final SearchEventTracker searchEventTracker = new SearchEventTracker(hub);
    private final SsoEventTracker ssoEventTracker = new SsoEventTracker(hub);

    public SessionComponentImpl(Context context, boolean isDebug) {
        // Keeping the application context means a passed-in activity is not held by the session.
        this.context = context.getApplicationContext();
        this.isDebug = isDebug;
        this.myNewsEventTracker = new MyNewsEventTracker.Builder().setAnalyticsTracker(analyticsTracker).setHub(hub).build();
    }

    @Override
    public Completable start(SessionConfig config) {
        // Stored before the chain runs, so get can read the user subject before start completes.
        this.config = config;
        // andThen runs the steps in order and stops at the first error. defer delays
        // analyticsTracker.init and the FirebaseAnalytics lookup until the hub step has completed,
        // instead of calling them while the chain is built.
        return hub.initialize(context)
                .andThen(Completable.defer(() -> analyticsTracker.init(context, config, isDebug, FirebaseAnalytics.getInstance(context))))
                .andThen(Completable.fromAction(this::startEventCollector));
    }

    private void startEventCollector() {
        // A host that set the collector up itself (its own app info and collector address) keeps it.
        if (!DependencyProvider.INSTANCE.isInitialized()) {
            startCollector();
        }
        // Built on each run of the chain, after the collector check, with this object as its
        // session supplier.
        articleEventTracker = new ArticleEventTracker.Builder()
                .setAnalyticsTracker(analyticsTracker)
                .setHub(hub)
                .setEventTracker(EventTracker.obtain())
                .setSession(this)
                .build();
    }

    private void startCollector() {
        // App info comes from the config, with the publication as a number, and the collector's
        // base address comes from a string resource.
        new DependencyProvider.AppInitializer(context, new DependencyProvider.AppInitializer.AppInfo(
                config.platform,
                publicationId(config.publication),
                config.appVersion,
                config.appName,
                context.getString(com.walesonline.R.string.data_collector_base_url)));
    }

    /**
     * parseInt throws NumberFormatException for null as well, so null, "" and "abc" all give 0,
     * while "42" gives 42.
     */
    private static int publicationId(String publication) {
        try {
            return Integer.parseInt(publication);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The session's user: the id the session config publishes, with the signed-in user's id if any. */
    @Override
    public UserEvent.Session get() {
        // Null when start was never called or the subject has no value yet; in that case get
        // returns null.
        String userId = config == null ? null : config.userIdSubject.getValue();
        return userId == null ? null : new UserEvent.Session(userId, ssoUserId);
    }

    @Override
    public IdProvider getIdProvider() {
        return this;
    }

    @Override
    public AppDelegate getScreenDelegate() {
        return screenDelegate;
    }

    @Override
    public void setUser(String userId, String userName, String userToken) {
        // Only the id is kept. Null or "" clears it, so later sessions carry a null signed-in id.
        ssoUserId = userId == null || userId.isEmpty() ? null : userId;
    }

    @Override
    public TaskActions getAnalyticsHelper() {
        return articleEventTracker;
    }

    @Override
    public AnalyticsActions getBookmarkTracker() {
        return bookmarkEventTracker;
    }

    @Override
    public LoginActions getDiscoverTracker() {
        return discoverTracker;
    }

    @Override
    public SyncActions getNavigationTracker() {
        return navigationEventTracker;
    }

    @Override
    public SettingsActions getTopicTracker() {
        return topicTracker;
    }

    @Override
    public PlaybackActions getPlaybackTracker() {
        return preferenceEventTracker;
    }

    @Override
    public ErrorReporter getErrorReporter() {
        return searchTracker;
    }

    @Override
    public SignInActions getRecommendationTracker() {
        return signInActionsTracker;
    }

    @Override
    public ShareActions getShareActions() {
        return myNewsEventTracker;
    }

    @Override
    public ProfileActions getProfileActions() {
        return footerTracker;
    }

    @Override
    public AuthActions getAuthActions() {
        return noticeTracker;
    }

    @Override
    public AccountActions getAccountActions() {
        return shortcutTracker;
    }

    @Override
    public TrackerActions getTrackerActions() {
        return searchEventTracker;
    }

    /**
     * Returns the same object as getTrackerActions.
     */
    @Override
    public TrackerActions getTracker() {
        return searchEventTracker;
    }

    @Override
    public SsoActions getSsoListener() {
        return ssoEventTracker;
    }
}
