/*
 * Bootstraps the news app process by building one ObjectGraph registry and filling it with the
 * services that screens and feature modules later look up by class. In onCreate a startup chain
 * runs synchronously on the calling thread: core services, then the analytics session, then the
 * account provider. After that, a cached setup chain runs on the background scheduler: crash
 * reporting, the shared library, bookmarks, the ValtaRex module, and then feature wiring, account
 * login and migrations together. Many register and init methods read entries that earlier steps
 * put in the graph, so the order of calls in initializeCore, createSetupCompletable and
 * initializeBackground carries those dependencies. Feature modules such as the nav drawer,
 * teasers, search, discover, recommendations and podcasts receive their dependencies through
 * static config holders.
 */
package com.solrodor.news;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.StrictMode;
import android.text.TextUtils;

import valtarex.ValtaRexModule;
import app.podcasts.PodcastsConfig;
import app.podcasts.PodcastsInitializer;
import lib.feature.podcasts.data.ImageResolver;
import app.podcasts.repository.PodcastRepository;
import app.glide.AvailabilityCheck;
import app.util.PlaceholderLogo;
import app.util.SchedulerProvider;
import app.util.ValueHolder;
import app.shortcuts.ShortcutPublisher;
import app.shortcuts.ShortcutRepository;
import app.recommendations.RecommendationsConfig;
import app.recommendations.RecommendationsInitializer;
import app.resources.SearchConfigHolder;
import app.taboola.TaboolaConfig;
import app.teaser.TeaserConfig2;
import discover.ui.DiscoverSetup;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.solrodor.library.DeviceConfig;
import com.solrodor.library.FlavorConfig;
import com.solrodor.library.DebugConfig;
import com.solrodor.library.ObjectGraph;
import com.solrodor.library.data.cache.dbcache.OnBoardingDataStore;
import com.solrodor.library.data.cache.dbcache.TacoObjectDataStore;
import com.solrodor.library.data.cache.dbcache.TacosListDataStore;
import com.solrodor.library.data.cache.dbcache.dbhelper.ContentTypeHelper;
import com.solrodor.library.data.cache.dbcache.dbhelper.TacoHelper;
import com.solrodor.library.data.cache.dbcache.dbhelper.articles.ArticleHelper;
import com.solrodor.library.data.config.Configuration;
import com.solrodor.library.data.config.ConfigurationManager;
import com.solrodor.library.data.data.Taco;
import com.solrodor.library.data.network.RecommendationsRequest;
import com.solrodor.library.data.network.article.ArticleRequest;
import com.solrodor.library.data.network.search.SearchRequestManager;
import com.solrodor.library.utils.ArticleSoTimestampFormatter;
import com.solrodor.library.utils.ArticleUrlParser;
import com.solrodor.library.utils.LibraryPreferences;
import com.solrodor.library.utils.TextScaler;
import com.solrodor.library.utils.UserPreferences;
import com.solrodor.library.utils.MirrorActivityLifecycleCallbacks;
import com.solrodor.news.analytics.SessionComponent;
import com.solrodor.news.analytics.SessionComponentImpl;
import com.solrodor.news.podcast.PodcastMapper;
import com.solrodor.news.modules.podcasts.PodcastStore;
import com.solrodor.news.podcast.TopicUpdatePublisher;
import com.solrodor.news.podcast.TacoUpdateRefresher;
import com.solrodor.news.search.TagNavigator;
import com.solrodor.news.search.SearchAnalyticsTracker;
import com.solrodor.news.search.SearchTagRepository;
import com.solrodor.news.search.CachingSearchRepository;
import com.solrodor.news.shortcuts.TopicShortcutProvider;
import com.solrodor.news.topic.discover.TopicsRepository;
import com.solrodor.news.topic.discover.TopicsUpdatesBus;
import com.solrodor.news.topic.discover.DiscoverTopicListener;
import com.solrodor.news.topic.discover.TopicDetailNavigator;
import com.solrodor.news.navdrawer.NavDrawerActionsAdapter;
import com.solrodor.news.navdrawer.NavDrawerAnalyticsAdapter;
import com.solrodor.news.navdrawer.NavDrawerPrivacyAdapter;
import com.solrodor.news.recommendations.RecommendationRepository;
import com.solrodor.news.recommendations.RecommendationNavigator;
import com.solrodor.news.recommendations.RecommendationsAnalyticsAdapter;
import com.solrodor.news.bookmarks.data.BookmarksDatabase;
import com.solrodor.news.bookmarks.data.BookmarksRepository;
import com.solrodor.news.article.presenter.ArticleDetailScope;
import com.solrodor.news.selection.AdMerger;
import com.solrodor.news.selection.SelectionRegistry;
import com.solrodor.news.selection.TacoTeaserPresenter;
import com.solrodor.news.selection.DfpTeaserListAdvertLoader;
import com.solrodor.news.selection.TeaserListAdvertLoader;
import com.solrodor.news.selection.TeaserListAdvertMerger;
import com.solrodor.news.ads.AdRequestFactory;
import com.solrodor.news.ads.NativeAdLoader;
import com.solrodor.news.privacy.PrivacyManager;
import com.solrodor.news.ui.article.fragment.articlecontent.ContentCache;
import com.solrodor.news.ui.topic.main.activity.MainMirrorActivity;
import com.solrodor.news.utils.DeviceInfo;
import com.solrodor.news.utils.DatabaseResetter;
import com.solrodor.news.utils.CrashlyticsTree;
import com.solrodor.news.utils.PlaceholderDrawables;
import com.solrodor.news.utils.CacheFactory;
import com.solrodor.news.utils.GlideImageLoader;
import com.solrodor.news.utils.JobQueueScheduler;
import com.solrodor.news.utils.ToastLogTree;
import com.solrodor.news.utils.PushManager;
import com.solrodor.news.utils.ViewWidthProvider;
import com.solrodor.news.utils.AdvertisingIdHelper;
import com.solrodor.news.utils.LinkPolicy;
import com.solrodor.news.utils.SelectedTacoSync;
import com.solrodor.news.utils.timestamps.DateConverter;
import com.solrodor.news.utils.timestamps.RelativeTimeFormatter;
import com.solrodor.news.utils.timestamps.ShortDateTimeFormatter;
import com.solrodor.news.utils.timestamps.TimestampFormatter;
import com.solrodor.news.utils.featurediscovery.FeatureDiscoveryManager;
import com.solrodor.news.utils.migration.MigrationRunner;
import com.jaltevio.navdrawer.NavDrawerConfig;
import com.jaltevio.navdrawer.NavDrawerConfigHolder;
import com.jaltevio.podcasts.service.provider.PodcastsProviderSource;
import com.jaltevio.podcasts.ui.player.fullscreen.PodcastPlayerActivity;
import com.jaltevio.remoteconfig.RemoteConfig;
import com.jaltevio.taboola.data.TaboolaApi;
import com.jaltevio.taboola.data.network.TaboolaRemoteService;
import com.alsazo.account.DateFormatter;
import com.alsazo.account.UserInfo;
import com.alsazo.account.SocialAuthService;
import com.alsazo.account.SsoError;
import com.alsazo.account.AccountResult;
import com.alsazo.account.AccountManager;
import com.alsazo.account.ServiceLocator;
import com.alsazo.remote.RemoteService;
import com.twitter.sdk.android.core.Twitter;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterConfig;
import com.walesonline.R;

import io.reactivex.Completable;
import io.reactivex.CompletableSource;
import io.reactivex.Observable;
import io.reactivex.Scheduler;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.multidex.MultiDex;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import timber.log.Timber;

public class MirrorApp extends Application {
    /**
     * Sent as the app version in every analytics session config built by createSessionConfig.
     */
    private static final String VERSION_NAME = "3.3.36";
    /**
     * Built together with the app instance, so it already exists when initValtaRex hands it to the
     * ValtaRexModule.
     */
    private final ValtaRexModule.ModuleConfig authListener = new ValtaRexGate(this);
    /**
     * Created in onCreate only after isValidProcess passes; in the debug heap-analysis process it
     * stays null.
     */
    protected ObjectGraph objectGraph;
    private WalesOnlineFlavorConfig flavorConfig;
    /**
     * Null until createSetupCompletable runs in onCreate; the cached chain then lets later
     * subscribers share the single setup run.
     */
    private Completable setupCompletable;

    // region MirrorApp Factory methods
    protected BookmarksDatabase createBookmarksDatabase() {
        // Returns the existing bookmarks database or creates it; createBookmarksCompletable calls
        // this inside its action, on the setup thread.
        return BookmarksDatabase.Companion.getOrCreate(this);
    }

    private CompletableSource createMigrationRunner() {
        // Runs while createSetupCompletable is building its chain, so AccountProvider must already
        // be registered; initializeLater does that in the blocking startup chain.
        AccountProvider accountService = objectGraph.get(AccountProvider.class);
        MigrationRunner migrationRunner = new MigrationRunner(getApplicationContext(), accountService);
        // The returned source is merged with initializeBackground and initAccount, so a migration
        // error ends the whole setup chain and reaches logSetupError.
        return migrationRunner.migrate();
    }

    protected PushManager createPushManagerImpl() {
        return new PushManager.PushManagerImpl(getBackgroundScheduler());
    }

    protected DeviceConfig getDeviceConfig() {
        // The isTablet resource is resolved against the current configuration, so the tablet flag
        // comes from whichever resource qualifier matches the device.
        return new DeviceConfig(getResources().getBoolean(R.bool.isTablet));
    }

    protected void registerSessionComponent() {
        // Registered in initializeCore before setupSession, which looks this component up to start
        // the session.
        SessionComponent sessions = new SessionComponentImpl(this, isDebugBuild());
        objectGraph.register(SessionComponent.class, sessions);
    }
    //endregion

    // region Called during MirrorApp#setup
    private void initStrictMode() {
        // Release builds never turn StrictMode on; when it is on, both policies only log, so
        // violations do not crash the app.
        if (isDebugBuild()) {
            StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
                    .detectDiskReads()
                    .detectDiskWrites()
                    .detectNetwork()
                    .penaltyLog()
                    .build());
            StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
                    .detectLeakedSqlLiteObjects()
                    .detectLeakedClosableObjects()
                    .detectActivityLeaks()
                    .penaltyLog()
                    .build());
        }
    }


    private void registerFormatter() {
        // The short date-time formatter wraps a relative-time formatter and delegates to it.
        TimestampFormatter formatter = new ShortDateTimeFormatter(new RelativeTimeFormatter(this));
        objectGraph.register(TimestampFormatter.class, formatter);
    }

    private void registerTextSizes() {
        // Must run after LibraryPreferences is registered, because createTextSizes reads it;
        // initializeCore calls this last, before initializeAccount reads TextSizes.
        TextSizes textSizes = createTextSizes();
        objectGraph.register(TextSizes.class, textSizes);
    }

    private void registerLinkPolicy() {
        LinkPolicy linkPolicy = new LinkPolicy(this);
        objectGraph.register(LinkPolicy.class, linkPolicy);
    }

    protected boolean isDebugBuild() {
        // Every debug-only branch in this class (StrictMode, LeakCanary, the toast log tree, the
        // debug session label) depends on this value, which is false here.
        return false;
    }

    protected boolean isValidProcess() {
        if (isDebugBuild()) {
            if (com.squareup.leakcanary.LeakCanary.isInAnalyzerProcess(this)) {
                // This process should not proceed further. This process is dedicated to LeakCanary for
                // heap analysis.
                return false;
            }
            // This is where we set up Leak Canary.
            com.squareup.leakcanary.LeakCanary.install(this);
            initStrictMode();
        }
        // Release builds always get true here, so onCreate continues to build the object graph.
        return true;
    }


    private void createFlavorConfig() {
        // Kept in a field as well as the graph, because initLibrary, initValtaRex,
        // registerRecommendations and the podcast methods read the field directly.
        flavorConfig = new WalesOnlineFlavorConfig(this);
        objectGraph.register(FlavorConfig.class, getFlavorConfig());
    }

    protected Completable initLibrary() {
        // The instance is constructed and set when createSetupCompletable builds its chain, before
        // the Crashlytics action runs; only initializeAsync runs as part of the chain.
        DebugConfig libraryInitializer = new DebugConfig(this, objectGraph, isDebugBuild(), getFlavorConfig(), getDeviceConfig());
        DebugConfig.setInstance(libraryInitializer);
        return libraryInitializer.initializeAsync();
    }

    protected Completable initCrashlytics() {
        return Completable.fromAction(() -> {
            // The guard lets this Completable be subscribed more than once without initialising
            // Fabric twice; a repeat call only logs a warning.
            if (!io.fabric.sdk.android.Fabric.isInitialized()) {
                Timber.d("Initialising Crashlytics...");
                io.fabric.sdk.android.Fabric.with(MirrorApp.this, new Crashlytics());
            } else {
                Timber.w("Crashlytics already initialised!");
            }
        });
    }

    protected void initTwitter() {
        Timber.d("Initialising Twitter...");
        Resources res = getResources();
        // Consumer key and secret come from string resources, so each build can supply its own
        // credentials without code changes.
        TwitterAuthConfig authConfig = new TwitterAuthConfig(res.getString(R.string.twitter_consumer_key), res.getString(R.string.twitter_consumer_secret));
        TwitterConfig.Builder builder = new TwitterConfig.Builder(this);
        builder.twitterAuthConfig(authConfig);
        // The SDK's debug logging follows the app's debug flag.
        builder.debug(isDebugBuild());
        Twitter.initialize(builder.build());
    }
    //endregion

    // region Called during MirrorApp#setup (init methods)
    protected void initGlide() {
        // Glide keeps its view targets under this tag id.
        com.bumptech.glide.request.target.ViewTarget.setTagId(R.id.glide_tag);
    }

    protected void initPushManagerHolder() {
        // The push manager is initialised before it is registered, so registerPrivacyManager and
        // initTopics only ever read an initialised instance.
        PushManager push = createPushManagerImpl();
        push.initialize(this);
        objectGraph.register(PushManager.class, push);
    }


    protected Completable initAccount() {
        // With SSO off, the action records a failure result, so the session's id provider is still
        // set, with empty user fields.
        if (!objectGraph.get(FlavorConfig.class).isSsoEnabled()) {
            return Completable.fromAction(() -> storeUser(failedAccountResult()));
        }

        // Read when the setup chain is built, not when it runs, so initializeLater must already
        // have registered AccountProvider.
        AccountProvider accountService = objectGraph.get(AccountProvider.class);
        return Completable.fromAction(() -> {
            // The action only subscribes and returns at once, so setup does not wait for login.
            // Only the first login result is used; if none arrives within two seconds the timeout
            // error is logged and no user is stored.
            accountService.getAccountService().loginResults()
                    .firstOrError()
                    .timeout(2L, TimeUnit.SECONDS)
                    .subscribeOn(getBackgroundScheduler())
                    .subscribe(result -> {
                        storeUser(result);
                    }, Timber::e);
        });
    }

    private static AccountResult<UserInfo> failedAccountResult() {
        // Builds a failure result with no user value, so storeUser falls back to empty strings.
        return AccountResult.failure(new SsoError.SsoErrorBuilder(0).build());
    }
    //endregion

    // region External access points

    /**
     * Provides the {@link Completable} that sets up the components the app needs. It is created in
     * {@link #onCreate()} and subscribed there on the background scheduler.
     */
    public Completable getSetupCompletable() {
        return setupCompletable;
    }

    private void registerViewWidthProvider() {
        // Placeholder drawables are sized through this width provider, which is not itself
        // registered in the graph.
        ViewWidthProvider widths = new ViewWidthProvider.ViewWidthProviderImpl();
        PlaceholderDrawables drawables = new PlaceholderDrawables.DefaultPlaceholderDrawables(widths);
        objectGraph.register(PlaceholderDrawables.class, drawables);
    }

    private void registerPlaceholderLogo() {
        // mutate gives this drawable its own state, so the white tint is not shared with other
        // drawables loaded from the same resource.
        Drawable logo = AppCompatResources.getDrawable(this, R.drawable.ic_app_logo).mutate();
        DrawableCompat.setTint(logo, ContextCompat.getColor(this, R.color.white));
        PlaceholderLogo placeholderLogo = new PlaceholderLogo(logo);
        objectGraph.register(PlaceholderLogo.class, placeholderLogo);
    }

    private void registerScopeManager() {
        // Starts with an empty map, so no article detail scope exists until one is created later.
        objectGraph.register(ArticleDetailScope.Manager.class, new ArticleDetailScope.Manager(new HashMap<>()));
    }

    private void registerArticleAds() {
        // The factory builds a fresh advert loader for every teaser list refresh, using that
        // refresh's topic and teaser count.
        TeaserListAdvertMerger.AdLoaderFactory factory = (TacoTeaserPresenter.RefreshResult refreshResult) -> createAdvertLoader(refreshResult);

        objectGraph.register(TeaserListAdvertMerger.AdLoaderFactory.class, factory);
    }

    private void registerSelectionRegistry() {
        SelectionRegistry registry = new SelectionRegistry();
        objectGraph.register(SelectionRegistry.class, registry);
    }

    private void registerContentCache() {
        // Registers a constructor reference, so each CacheOwner call creates a new ContentCache
        // and no cache is shared between callers.
        objectGraph.register(ContentCache.CacheOwner.class, (ContentCache.CacheOwner) ContentCache::new);
    }

    private void registerPrivacyManager() {
        // Depends on initPushManagerHolder, which initializeCore calls earlier.
        PushManager pushManager = objectGraph.get(PushManager.class);

        PrivacyManager privacyManager = new PrivacyManager(this, pushManager);
        objectGraph.register(PrivacyManager.class, privacyManager);
    }

    private void registerLifecycleCallbacks() {
        // Reads callbacks from the graph, so this must follow initLibrary; it runs in
        // initializeBackground.
        registerActivityLifecycleCallbacks(objectGraph.get(MirrorActivityLifecycleCallbacks.class));
    }

    private void initLogging() {
        // Planted first in initializeCore, so every later Timber call in startup and setup has a
        // tree. Debug builds show log output as toasts; release builds send it to the Crashlytics
        // tree.
        Timber.plant(isDebugBuild()
                ? new ToastLogTree(this)
                : new CrashlyticsTree());
    }

    private void initNavDrawer() {
        // Reads the privacy manager, account provider, preferences, session and flavor config,
        // which initializeCore and initializeLater registered.
        PrivacyManager privacyManager = objectGraph.get(PrivacyManager.class);

        SocialAuthService authService = objectGraph.get(AccountProvider.class).getAccountService();

        LibraryPreferences libraryPreferences = objectGraph.get(LibraryPreferences.class);

        SessionComponent sessionComponent = objectGraph.get(SessionComponent.class);

        FlavorConfig flavorConfig = objectGraph.get(FlavorConfig.class);

        // NavDrawerActionsAdapter::new lets the drawer build its own actions adapter; notification
        // state is passed as a live observable, not read once here.
        NavDrawerConfig config = new NavDrawerConfig(
                isDebugBuild(),
                flavorConfig.isSsoEnabled(),
                Configuration.getBaseUrl(),
                DeviceInfo.getDeviceDescription(),
                NavDrawerActionsAdapter::new,
                new NavDrawerAnalyticsAdapter(sessionComponent),
                privacyManager.observeNotificationsEnabled(),
                new NavDrawerPrivacyAdapter(privacyManager),
                authService,
                objectGraph.get(SchedulerProvider.class).io(),
                objectGraph.get(SchedulerProvider.class).mainThread());
        // The drawer module reads its config from this static holder, so this must run before any
        // drawer is shown.
        NavDrawerConfigHolder.INSTANCE.setConfig(config);
    }

    private void initTeaser() {
        ObjectGraph objectGraph = getObjectGraph();

        RemoteConfig remoteConfig = objectGraph.get(RemoteConfig.class);
        PlaceholderLogo logo = objectGraph.get(PlaceholderLogo.class);

        // The tablet flag is a supplier read on each use, while the tap-tag flag is read once from
        // remote config here and does not change for the rest of the process.
        TeaserConfig2.Config config = new TeaserConfig2.Config(
                () -> getResources().getBoolean(R.bool.isTablet),
                logo,
                remoteConfig.getBoolean("enable_tap_tag_teasers")
        );
        TeaserConfig2.INSTANCE.setConfig(config);
    }

    private void initTaboola() {
        TaboolaConfig.INSTANCE.initialize(this, createTaboolaConfig(), createTaboolaApi());

        // The api is read only after init, so the graph holds whatever TaboolaConfig kept during
        // initialisation.
        objectGraph.register(TaboolaApi.class, TaboolaConfig.INSTANCE.getApi());
    }

    protected TaboolaConfig.Config createTaboolaConfig() {
        Resources resources = getResources();
        // The user id comes from LibraryPreferences, which initializeCore registers before setup
        // runs.
        String userId = objectGraph.get(LibraryPreferences.class).getUserId();
        // Taboola is enabled only when the resource flag is on and the publisher id string is not
        // blank; a blank id disables it even when the flag is true.
        boolean enabled = resources.getBoolean(R.bool.taboola_enabled)
                && !TextUtils.isEmpty(resources.getString(R.string.taboola_publisher_id));
        return new TaboolaConfig.Config(enabled, resources.getString(R.string.taboola_api_key),
                resources.getString(R.string.taboola_publisher_id), userId);
    }

    protected TaboolaApi createTaboolaApi() {
        // The remote service gets the app cache directory, presumably for its HTTP cache.
        TaboolaRemoteService remoteService = new TaboolaRemoteService(getApplicationContext().getCacheDir());
        return new TaboolaApi.Impl(remoteService.create(), new ValueHolder<>());
    }


    private void registerRecommendations() {
        SchedulerProvider schedulerProvider = objectGraph.get(SchedulerProvider.class);

        RecommendationsAnalyticsAdapter analytics = new RecommendationsAnalyticsAdapter(objectGraph.get(SessionComponent.class).getRecommendationTracker());
        // Each article URL is turned into the string that ArticleUrlParser.parse produces, so the
        // recommendations module receives parsed values, not raw URLs.
        Function1<String, String> mapper = articleUrl -> new ArticleUrlParser(articleUrl).parse();

        RecommendationsConfig config = new RecommendationsConfig(
                new RecommendationRepository(new RecommendationsRequest(RemoteService.create(), flavorConfig.getRecommendationsUrl())),
                schedulerProvider,
                analytics,
                RecommendationNavigator::new,
                mapper
        );
        RecommendationsInitializer.initialize(config);
    }

    private void registerSearch() {
        SearchRequestManager searchRequestManager = objectGraph.get(SearchRequestManager.class);
        TacoHelper tacoHelper = objectGraph.get(TacoHelper.class);
        RemoteConfig remoteConfig = objectGraph.get(RemoteConfig.class);
        SearchTagRepository searchTagRepository = new SearchTagRepository(searchRequestManager, tacoHelper);
        // Search results come through the caching repository, which wraps the tag repository and
        // is also given remote config.
        CachingSearchRepository root = new CachingSearchRepository(searchTagRepository, remoteConfig);
        SchedulerProvider schedulerProvider = objectGraph.get(SchedulerProvider.class);
        AvailabilityCheck availabilityCheck = objectGraph.get(AvailabilityCheck.class);
        SessionComponent session = objectGraph.get(SessionComponent.class);
        SessionComponent.ErrorReporter errorReporter = session.getErrorReporter();
        SearchAnalyticsTracker analytics = new SearchAnalyticsTracker(errorReporter);
        // TagNavigator::new lets the search module create a navigator when it needs one; the
        // config is published through a static holder.
        SearchConfigHolder.Config config = new SearchConfigHolder.Config(root, TagNavigator::new, analytics, schedulerProvider, availabilityCheck);
        SearchConfigHolder.setConfig(config);
    }

    private void registerFeatureDiscovery() {
        LibraryPreferences libraryPreferences = objectGraph.get(LibraryPreferences.class);
        AccountProvider accountProvider = objectGraph.get(AccountProvider.class);
        FlavorConfig flavorConfig = objectGraph.get(FlavorConfig.class);
        // Built from preferences, account provider and flavor config, all registered before setup
        // runs.
        FeatureDiscoveryManager featureDiscovery = FeatureDiscoveryManager.create(libraryPreferences, accountProvider, flavorConfig);
        objectGraph.register(FeatureDiscoveryManager.class, featureDiscovery);
    }

    private void setupShortcuts() {
        SchedulerProvider schedulerProvider = objectGraph.get(SchedulerProvider.class);
        ShortcutRepository source = createShortcutRepository();
        ShortcutPublisher shortcutPublisher = new ShortcutPublisher(this, source, schedulerProvider);
        // Publishes shortcuts once from the current topic list, then keeps them in step with later
        // updates.
        shortcutPublisher.refreshShortcuts();
        shortcutPublisher.subscribeToUpdates();
    }

    private ShortcutRepository createShortcutRepository() {
        TacosListDataStore listDataStore = objectGraph.get(TacosListDataStore.class);
        // Shortcuts are derived from the topic list data store.
        return new TopicShortcutProvider(this, listDataStore);
    }

    private void initPodcasts() {
        // The podcasts config is only built once the app setup has completed.
        Single<PodcastsConfig> podcastsConfigSingle = Completable.fromAction(() -> getSetupCompletable().blockingAwait())
                .andThen(Single.fromCallable(() -> createPodcastsConfig()))
                .cache();

        // Runs during the blocking startup, so the podcasts module gets the enabled flag and a
        // still-idle Single.
        PodcastsInitializer.initialize(getApplicationContext(), flavorConfig.isPodcastsEnabled(), podcastsConfigSingle);
    }

    private void subscribePodcasts() {
        // When podcasts are disabled nothing subscribes, so createPodcastsConfig never runs and
        // its graph entries are never registered.
        if (!flavorConfig.isPodcastsEnabled()) {
            return;
        }
        // Subscribed on the background scheduler from inside the setup chain; the cached setup run
        // is still in progress then, so the config Single blocks that background thread until the
        // chain has completed.
        PodcastsInitializer.getConfigSingle()
                .subscribeOn(getBackgroundScheduler())
                .subscribe(new PodcastsConfigObserver(this));
    }

    private PodcastsProviderSource getPodcastsProviderSource() {
        // The provider list is rebuilt on every call: the podcast topics (shows) of the
        // configuration.
        return () -> {
            List<Taco> podcastTopics = new ArrayList<>();
            try {
                // Each element of the full topic list is cast to Taco and kept only when it is a
                // podcast.
                for (Object taco : objectGraph.get(TacosListDataStore.class).getObject(TacosListDataStore.KEY_FULL_TACO_LIST)) {
                    if (((Taco) taco).isPodcast()) {
                        podcastTopics.add((Taco) taco);
                    }
                }
            } catch (java.util.concurrent.ExecutionException e) {
                Timber.e(e);
            }
            return podcastTopics.listIterator();
        };
    }

    private PodcastsConfig createPodcastsConfig() {
        ImageResolver imageResolver = new ImageResolver(this);
        ArticleSoTimestampFormatter timestampFormatter = new ArticleSoTimestampFormatter();
        PodcastMapper.PodcastEpisodeMapper mapper = new PodcastMapper.PodcastEpisodeMapper(this, imageResolver, timestampFormatter);
        // Registered as a side effect of building the config, so getPodcastMapper only returns
        // this mapper after the config Single has run.
        objectGraph.register(PodcastMapper.class, mapper);

        PodcastStore source = new PodcastStore(objectGraph.get(ArticleHelper.class),
                objectGraph.get(ContentTypeHelper.class),
                mapper);
        objectGraph.register(PodcastRepository.class, source);

        AccountListenerAdapter analyticsAdapter = new AccountListenerAdapter(objectGraph.get(SessionComponent.class));

        TopicUpdatePublisher topicUpdatePublisher = new TopicUpdatePublisher(getMainScheduler());
        // Started before its update stream goes into the config, so podcast subscribers receive
        // topic updates from the publisher as soon as they subscribe.
        topicUpdatePublisher.start();

        Class<PodcastPlayerActivity> playerActivityClass = PodcastPlayerActivity.class;
        Class<MainMirrorActivity> mainActivityClass = MainMirrorActivity.class;

        PlaceholderLogo logo = objectGraph.get(PlaceholderLogo.class);
        SchedulerProvider schedulerProvider = objectGraph.get(SchedulerProvider.class);

        Function1<Context, Unit> showDeviceDescription = context -> {
            DeviceInfo.showDeviceDescription(context);
            return Unit.INSTANCE;
        };

        // Provider source, signer URL and update stream are handed over as lazy sources, so their
        // values are read when the podcasts module subscribes to them.
        return new PodcastsConfig(
                playerActivityClass,
                mainActivityClass,
                getPodcastsProviderSource(),
                createPodcastsSignerUrl(),
                analyticsAdapter,
                topicUpdatePublisher.observeUpdates(),
                new TacoUpdateRefresher(),
                source,
                mapper,
                logo,
                R.drawable.ic_arrow_back_toolbar,
                showDeviceDescription,
                schedulerProvider
        );
    }

    private Single<String> createPodcastsSignerUrl() {
        // Deferred with fromCallable, so ConfigurationManager is read from the graph at
        // subscription time, not while the config is built.
        return Single.fromCallable(() -> getObjectGraph().get(ConfigurationManager.class).getPodcastsSignerUrl());
    }

    private PodcastMapper getPodcastMapper() {
        // Depends on createPodcastsConfig having registered the mapper.
        return objectGraph.get(PodcastMapper.class);
    }
    //endregion

    // region Utility methods
    private TextSizes createTextSizes() {
        Resources resources = getResources();
        LibraryPreferences prefs = objectGraph.get(LibraryPreferences.class);
        // Text sizes are computed from resources and the stored preference.
        return new TextSizes(resources, prefs);
    }

    protected Scheduler getMainScheduler() {
        // Protected so subclasses can provide other schedulers; every main-thread and background
        // use in this class goes through these two methods.
        return AndroidSchedulers.mainThread();
    }

    protected Scheduler getBackgroundScheduler() {
        return Schedulers.io();
    }
    //endregion

    // region Lifecycle methods
    @Override
    @SuppressLint("CheckResult")
    public void onCreate() {
        super.onCreate();
        // Ends onCreate at once in the debug heap-analysis process, so no object graph or setup
        // exists there.
        if (!isValidProcess()) {
            return;
        }
        this.objectGraph = new ObjectGraph();
        // Blocks the calling thread until the core services, session and account provider are
        // ready, so anything that reads the graph later can find them.
        createStartupCompletable().blockingAwait();

        // The setup result is only logged: a failure goes to logSetupError and does not stop the
        // app.
        createSetupCompletable()
                .subscribeOn(getBackgroundScheduler())
                .subscribe(this::logSetupComplete, this::logSetupError);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // Only logs the current memory state; no caches are released here.
        Timber.d("#onLowMemory(callback): %s", describeMemory(this));
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        Timber.d("#onTrimMemory(%s): %s", level, describeMemory(this));
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installs the secondary dex files before onCreate runs and loads classes from them.
        MultiDex.install(this);
    }

    private Completable createStartupCompletable() {
        // concatArray runs the three steps strictly in order: core registrations, then the session
        // (which needs the session component and advertising id), then the account provider.
        return Completable.concatArray(initializeCore(), setupSession(), initializeLater());
    }

    private Completable createSetupCompletable() {
        // Each step starts only after the one before completes. Every method in this chain is
        // called while it is built, so any eager reads they make, such as initAccount and
        // createMigrationRunner reading AccountProvider, happen now on the calling thread.
        setupCompletable = initCrashlytics()
                .andThen(initLibrary())
                .andThen(createBookmarksCompletable())
                .andThen(initializeBookmarks())
                .andThen(initValtaRex())
                .andThen(Completable.mergeArray(initializeBackground(),
                        initAccount(),
                        createMigrationRunner()))
                .cache();
        return setupCompletable;
    }

    private Completable startSession(SessionComponent.SessionConfig sessionConfig) {
        SessionComponent sessions = objectGraph.get(SessionComponent.class);
        // The session's start Completable is part of the blocking startup, so onCreate waits for
        // it.
        return sessions.start(sessionConfig);
    }


    private Completable setupSession() {
        // The session config is built only when the chain runs, after initializeCore has
        // registered the FlavorConfig and AdvertisingIdHelper it reads.
        return Single
                .fromCallable(this::createSessionConfig)
                .flatMapCompletable(this::startSession);
    }

    private Completable initializeLater() {
        // Wrapped in a lambda so initializeAccount runs in the blocking startup chain, after
        // TextSizes and SessionComponent are registered.
        return Completable.fromAction(() -> initializeAccount());
    }

    protected Completable createBookmarksCompletable() {
        return Completable.fromAction(() -> {
            ArticleHelper articleHelper = objectGraph.get(ArticleHelper.class);
            BookmarksDatabase db = createBookmarksDatabase();
            ArticleRequest articleRequest = new ArticleRequest(objectGraph);
            // Reads AccountProvider inside the action, on the setup thread; the provider already
            // exists because initializeLater ran before.
            SocialAuthService authService = objectGraph.get(AccountProvider.class).getAccountService();
            BookmarksRepository repository = new BookmarksRepository(db.getBookmarksDao(),
                    articleHelper,
                    articleRequest,
                    objectGraph,
                    authService);
            objectGraph.register(BookmarksRepository.class, repository);
        });
    }

    private Completable initializeBookmarks() {
        return Completable.fromAction(() -> {
            BookmarksRepository bookmarksRepository = objectGraph.get(BookmarksRepository.class);
            // Registered in the graph so the observer stays reachable after this action ends.
            BookmarkLoginObserver observer = new BookmarkLoginObserver(bookmarksRepository,
                    getBackgroundScheduler());
            objectGraph.register(BookmarkLoginObserver.class, observer);

            // From here on, account session events are forwarded to the bookmarks repository
            // through this observer.
            objectGraph.get(AccountProvider.class).getAccountService().sessionEvents().subscribe(observer);
        });
    }

    private Completable initValtaRex() {
        return Completable.fromAction(() -> {
            // Gets the app version code, the publisher name and the shared scheduler provider,
            // plus the auth listener built with this app.
            ValtaRexModule valtaRex = new ValtaRexModule(authListener, this, DeviceInfo.getVersionCode(),
                    getFlavorConfig().getPublisherName(), objectGraph.get(SchedulerProvider.class));
            objectGraph.register(ValtaRexModule.class, valtaRex);
        });
    }

    private Completable initializeBackground() {
        return Completable.fromAction(() -> {
            // Must come before initTeaser, which reads the placeholder logo from the graph.
            registerPlaceholderLogo();
            initNavDrawer();
            initTopics();
            registerSearch();
            registerFeatureDiscovery();
            registerSelectionRegistry();
            registerLifecycleCallbacks();
            // Its config build blocks until the whole setup chain finishes, so podcasts see every
            // registration made here.
            subscribePodcasts();
            initTwitter();
            registerLinkPolicy();
            initTaboola();
            registerRecommendations();
            initTeaser();
            setupShortcuts();
        });
    }

    private Completable initializeCore() {
        return Completable.fromAction(() -> {
            initLogging();
            // One preferences object is registered under three types, so text scaling, user
            // preferences and library preferences share the same state.
            LibraryPreferences libPrefs = new LibraryPreferences(this);
            objectGraph.register(LibraryPreferences.class, libPrefs);
            objectGraph.register(TextScaler.class, libPrefs);
            objectGraph.register(UserPreferences.class, libPrefs);
            objectGraph.register(com.solrodor.library.utils.TextSizePrefs.class, new com.solrodor.library.utils.TextSizePrefs(this));
            DatabaseResetter resetter = DatabaseResetter.create(this, libPrefs);
            // Runs before the flavor config, session and other services are created, so none of
            // them read data from before the reset.
            resetter.reset();

            configureBaseUrl();
            createFlavorConfig();
            registerSessionComponent();
            registerFormatter();
            // refreshUserId is given the app context before the helper is registered; setupSession
            // later reads the helper's id subject from the graph.
            AdvertisingIdHelper advertisingIdHelper = createAdvertisingIdHelper(libPrefs);
            advertisingIdHelper.refreshUserId(getApplicationContext());
            objectGraph.register(AdvertisingIdHelper.class, advertisingIdHelper);
            initPushManagerHolder();
            initGlide();
            registerContentCache();
            registerViewWidthProvider();
            registerPrivacyManager();
            // Only wires the lazy podcasts Single; the config itself is built after setup
            // completes.
            initPodcasts();
            registerArticleAds();
            registerScopeManager();
            registerTextSizes();
        });
    }

    protected AdvertisingIdHelper createAdvertisingIdHelper(LibraryPreferences libPrefs) {
        return new AdvertisingIdHelper(libPrefs, getBackgroundScheduler());
    }

    private void configureBaseUrl() {
        // Sets the base URL that initNavDrawer later reads through Configuration.getBaseUrl.
        Configuration.setBaseUrl(TextUtils.isEmpty("") ? getString(R.string.base_url) : "");
    }

    private void initializeAccount() {
        if (!objectGraph.get(FlavorConfig.class).isSsoEnabled()) {
            // With SSO off, each account service lookup builds a new EmptyAccountService through
            // the constructor reference.
            objectGraph.register(AccountProvider.class, (AccountProvider) EmptyAccountService::new);
            return;
        }

        ServiceLocator.Builder builder = new ServiceLocator.Builder();
        SessionComponent sessions = objectGraph.get(SessionComponent.class);
        TextSizes textSizes = objectGraph.get(TextSizes.class);

        builder.setApplication(this);
        // The publisher prefix is the publisher name with a trailing hyphen.
        builder.setGigyaConfig(getString(R.string.gigya_key), getString(R.string.gigya_domain), getPublisherPrefix());
        builder.setSocialNetworks(getResources(), getResources().getStringArray(R.array.social_networks));
        builder.setDateFormatter(createDateFormatter());
        builder.setImageLoader(new GlideImageLoader());
        builder.setTracker(new AccountListenersHolder(sessions));
        builder.setCacheFactory(new CacheFactory());
        builder.setJobScheduler(new JobQueueScheduler(objectGraph));

        builder.setTextSizes(textSizes);
        builder.setEnabled(true);

        // The builder is marked initialised only after every setting above has been applied.
        builder.markInitialized();

        // Each getAccountService call goes through createAccountService, so subclasses can supply
        // a different service.
        AccountProvider accountProvider = this::createAccountService;
        objectGraph.register(AccountProvider.class, accountProvider);
    }

    protected SocialAuthService createAccountService() {
        return AccountManager.getInstance();
    }

    private String getPublisherPrefix() {
        // A publisher name of "abc", for example, gives the prefix "abc-".
        return getString(R.string.publisher_name) + "-";
    }

    public void initTopics() {
        // Called inside initializeBackground, after initLibrary has completed, and reads the data
        // stores and helpers from the graph.
        TacosListDataStore listDataStore = objectGraph.get(TacosListDataStore.class);
        OnBoardingDataStore onBoardingDataStore = objectGraph.get(OnBoardingDataStore.class);
        TacoObjectDataStore tacoObjectDataStore = objectGraph.get(TacoObjectDataStore.class);
        TacoHelper tacoHelper = objectGraph.get(TacoHelper.class);
        PushManager pushManager = objectGraph.get(PushManager.class);
        // Selected topics are synced through the push manager using the topic list store.
        SelectedTacoSync selectedTacoSync = new SelectedTacoSync(pushManager, listDataStore);

        TopicsRepository source = new TopicsRepository(
                listDataStore,
                onBoardingDataStore,
                tacoObjectDataStore,
                tacoHelper,
                selectedTacoSync);

        SessionComponent sessionComponent = objectGraph.get(SessionComponent.class);

        SchedulerProvider schedulerProvider = objectGraph.get(SchedulerProvider.class);

        // Discover screens get topic updates on the main scheduler through this bus.
        TopicsUpdatesBus topicsUpdatesBus = new TopicsUpdatesBus(getMainScheduler());

        DiscoverSetup.Config dependency = new DiscoverSetup.Config(
                source,
                new DiscoverTopicListener(sessionComponent),
                TopicDetailNavigator::new,
                topicsUpdatesBus.getUpdates(),
                schedulerProvider
        );
        // The discover module reads its dependencies from this static holder.
        DiscoverSetup.setConfig(dependency);
    }
    //endregion

    // region Error methods
    private void logSetupComplete() {
        Timber.d("MirrorApp setup complete.");
    }

    private void logSetupError(Throwable error) {
        Timber.e(error, "MirrorApp setup error");
    }
    //endregion

    // region Convenience methods
    private SessionComponent.SessionConfig createSessionConfig() {
        FlavorConfig config = objectGraph.get(FlavorConfig.class);
        AdvertisingIdHelper advertisingIdHelper = objectGraph.get(AdvertisingIdHelper.class);
        // The publication id is sent as a string, and the device type is "tablet" or "phone" from
        // the isTablet resource.
        return new SessionComponent.SessionConfig(
                config.getAnalyticsOwnerSite(),
                config.getAnalyticsAppName(),
                String.valueOf(config.getPublicationId()),
                advertisingIdHelper.getIdSubject(),
                config.getPublisherName(),
                config.getPlatform(),
                getResources().getBoolean(R.bool.isTablet) ? "tablet" : "phone",
                VERSION_NAME,
                isDebugBuild() ? "debug" : "release"
        );
    }

    private DateFormatter createDateFormatter() {
        return new DateConverter(this, new RelativeTimeFormatter(this));
    }

    public ObjectGraph getObjectGraph() {
        return objectGraph;
    }

    protected FlavorConfig getFlavorConfig() {
        return flavorConfig;
    }
    //endregion

    private TeaserListAdvertLoader createAdvertLoader(TacoTeaserPresenter.RefreshResult refreshResult) {
        // Requests non-personalised ads whenever the user has turned personalisation off in the
        // privacy manager.
        boolean nonPersonalised = !objectGraph.get(PrivacyManager.class).isPersonalisationEnabled();
        PublisherAdRequest adRequest = AdRequestFactory.buildHomeRequest(nonPersonalised);
        NativeAdLoader adsLoader = new NativeAdLoader(getApplicationContext(), toAdId(refreshResult.taco), adRequest);
        AvailabilityCheck availabilityCheck = objectGraph.get(AvailabilityCheck.class);
        // The slot count comes from the topic's first ad position and ad interval together with
        // how many teasers this refresh returned.
        int adCount = getAdSlotCount(refreshResult);
        return new DfpTeaserListAdvertLoader(adsLoader, availabilityCheck, adCount, getBackgroundScheduler());
    }

    private String toAdId(Taco localCategory) {
        // TextUtils.isEmpty also treats null as empty, so a topic with no ad id gives an empty
        // string and never null.
        return TextUtils.isEmpty(localCategory.getAdId()) ? "" : localCategory.getAdId();
    }

    private static int getAdSlotCount(TacoTeaserPresenter.RefreshResult results) {
        return AdMerger.countAdSlots(results.taco.getAdFirstPosition(), results.taco.getAdInterval(), results.teaserItems.size());
    }

    public static ActivityManager.MemoryInfo getMemoryInfo(Context ctx) {
        ActivityManager activityManager = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        // Fills the fresh MemoryInfo in place, which is then returned.
        activityManager.getMemoryInfo(memoryInfo);
        return memoryInfo;
    }

    public static String describeMemory(Context ctx) {
        ActivityManager.MemoryInfo memoryInfo = getMemoryInfo(ctx);
        // Formats available memory, total memory and the low-memory flag into one line for the
        // memory log calls.
        return String.format("availMem=%s, totalMemory=%s, lowMemory=%s", memoryInfo.availMem, memoryInfo.totalMem, memoryInfo.lowMemory);
    }

    private void storeUser(AccountResult<UserInfo> result) {
        UserInfo user = result.getValue();

        // When the result carries no user, all three fields are empty strings; otherwise the id
        // and the token both take the user's uid.
        String userId = user == null ? "" : user.getUid();
        String userName = user == null ? "" : user.getFullName();
        String userToken = user != null ? user.getUid() : "";

        objectGraph.get(SessionComponent.class).getIdProvider().setUser(userId, userName, userToken);
    }
}
