/*
 * Builds the app's shared services and registers them in an ObjectGraph. Construction does the
 * work synchronously: it first installs a process-wide RxJava error handler and then runs
 * initCoreComponents. A second group of services is set up in initServices, which the constructor
 * never calls and which is reached only through the Completable from initializeAsync. Order
 * matters throughout because later steps read earlier registrations back from the graph. The
 * SchedulerProvider, RemoteConfig and TacoHelper registered during construction are needed by
 * setupRemoteConfig and onConfigsFetched. Subclasses can override the protected steps to swap
 * implementations.
 */
package com.solrodor.library;

import android.content.Context;

import app.util.NetworkUtils;
import app.util.SchedulerProvider;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyLog;
import com.crashlytics.android.Crashlytics;
import com.firebase.jobdispatcher.FirebaseJobDispatcher;
import com.firebase.jobdispatcher.GooglePlayDriver;
import com.solrodor.library.data.cache.dbcache.ArticleContentDataStore;
import com.solrodor.library.data.cache.dbcache.MirrorDatabaseHelper;
import com.solrodor.library.data.cache.dbcache.OnBoardingDataStore;
import com.solrodor.library.data.cache.dbcache.TacoArticlesDataStore;
import com.solrodor.library.data.cache.dbcache.TacoObjectDataStore;
import com.solrodor.library.data.cache.dbcache.TacosListDataStore;
import com.solrodor.library.data.cache.dbcache.dbhelper.AuthorHelper;
import com.solrodor.library.data.cache.dbcache.dbhelper.ContentTypeHelper;
import com.solrodor.library.data.cache.dbcache.dbhelper.GalleryImageContentTypeHelper;
import com.solrodor.library.data.cache.dbcache.dbhelper.OnboardingHelper;
import com.solrodor.library.data.cache.dbcache.dbhelper.PhotoGalleryContentTypeHelper;
import com.solrodor.library.data.cache.dbcache.dbhelper.TacoHelper;
import com.solrodor.library.data.cache.dbcache.dbhelper.articles.ArticleHelper;
import com.solrodor.library.data.cache.dbcache.dbhelper.articles.ArticleHelperImpl;
import com.solrodor.library.data.clean_db.CleanDbStats;
import com.solrodor.library.data.config.Configuration;
import com.solrodor.library.data.config.ConfigurationManager;
import com.solrodor.library.data.jobs.ContentJobManager;
import com.solrodor.library.data.jobs.JobManagerConfig;
import com.solrodor.library.data.jobs.TMJobManager;
import com.solrodor.library.data.network.article.ArticleRequestManager;
import com.solrodor.library.data.network.article.cache.ArticleCache;
import com.solrodor.library.data.network.article.cache.SQLiteArticleCache;
import com.solrodor.library.data.network.article.mapper.ArticleRemoteContentMapper;
import com.solrodor.library.data.network.article.mapper.RemoteContentMapper;
import com.solrodor.library.data.network.author.AuthorBioRequestManager;
import com.solrodor.library.data.network.config.ConfigRequest;
import com.solrodor.library.data.network.config.ConfigRequestManager;
import com.solrodor.library.data.network.config.TopStoriesArticlesCountUpdater;
import com.solrodor.library.data.network.icon.IconsRequest;
import com.solrodor.library.data.network.search.SearchRequest;
import com.solrodor.library.data.network.search.SearchRequestManager;
import com.solrodor.library.data.network.topic.TopicLocker;
import com.solrodor.library.data.network.topic.TopicRequestManager;
import com.solrodor.library.data.network.tracker.NetworkTracker;
import com.solrodor.library.utils.MirrorActivityLifecycleCallbacks;
import com.solrodor.library.utils.RemoteImageAlternatesUtil;
import com.solrodor.library.utils.AppPreferences;
import com.solrodor.library.utils.RequestQueueProvider;
import com.jaltevio.remoteconfig.NoOpRemoteConfig;
import com.jaltevio.remoteconfig.RemoteConfig;
import com.jaltevio.remoteconfig.SharedPreferencesRemoteConfig;
import com.squareup.moshi.Moshi;
import com.alsazo.remote.RemoteService;

import io.fabric.sdk.android.Fabric;
import io.reactivex.Completable;
import io.reactivex.Scheduler;
import io.reactivex.exceptions.CompositeException;
import io.reactivex.exceptions.OnErrorNotImplementedException;
import io.reactivex.exceptions.UndeliverableException;
import io.reactivex.plugins.RxJavaPlugins;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import timber.log.Timber;

import retrofit2.HttpException;

/**
 * Sets up the app's core dependencies and registers them in the {@link ObjectGraph}.
 */
public class DebugConfig {
    /**
     * Never assigned by the constructor. It stays null until setInstance is called, and until then
     * isDebugBuild reports false.
     */
    private static DebugConfig instance;
    private final boolean debugBuild;
    private final FlavorConfig flavorConfig;
    private final DeviceConfig deviceConfig;
    protected final ObjectGraph objectGraph;
    protected final Context appContext;

    public DebugConfig(Context context, ObjectGraph objectGraph, boolean debugBuild, FlavorConfig flavorConfig, DeviceConfig deviceConfig) {
        super();
        // Keeps the application context rather than the caller's context, so registered services
        // hold no reference to a shorter-lived component such as an Activity.
        this.appContext = context.getApplicationContext();
        this.objectGraph = objectGraph;
        this.flavorConfig = flavorConfig;
        this.debugBuild = debugBuild;
        this.deviceConfig = deviceConfig;
        // initialize runs inside the constructor. Any protected step that a subclass overrides
        // therefore runs before that subclass's own field initializers, and such fields are still
        // at their defaults there.
        initialize();
    }

    public static void setInstance(DebugConfig config) {
        instance = config;
    }

    public static boolean isDebugBuild() {
        return instance != null && instance.debugBuild;
    }

    /**
     * Expects RemoteConfig and SchedulerProvider to be registered already, or get returns null and
     * the first call fails. The update subscription is made before setup is called, and every
     * emitted value is ignored except as a trigger for onConfigsFetched. Timber::e is passed
     * as the second callback.
     */
    private void setupRemoteConfig() {
        RemoteConfig remoteConfig = objectGraph.get(RemoteConfig.class);
        SchedulerProvider schedulerProvider = objectGraph.get(SchedulerProvider.class);
        remoteConfig.observeUpdates()
                .subscribeOn(schedulerProvider.io())
                .subscribe(o -> onConfigsFetched(), Timber::e);
        remoteConfig.setup(appContext, debugBuild);
    }

    private void initialize() {
        // The error handler goes in before any component is built, so RxJava errors raised during
        // initCoreComponents already reach it. RxJavaPlugins.setErrorHandler is global and
        // replaces any handler installed earlier in the process.
        registerErrorHandler();
        initCoreComponents();
    }

    private void onConfigsFetched() {
        Timber.d("#onConfigsFetched");
        RemoteConfig remoteConfig = objectGraph.get(RemoteConfig.class);
        TacoHelper tacoHelper = objectGraph.get(TacoHelper.class);
        SchedulerProvider schedulerProvider = objectGraph.get(SchedulerProvider.class);

        // The updater gets the current RemoteConfig and TacoHelper and is called with a null
        // argument. Its Completable is combined with the computation scheduler and Timber::e
        // before subscribe() is called.
        new TopStoriesArticlesCountUpdater(remoteConfig, tacoHelper)
                .getCompletable(null)
                .subscribeOn(schedulerProvider.computation())
                .doOnError(Timber::e)
                .subscribe(() -> { }, throwable -> { });

        // Crashlytics flags are copied only when Fabric.isInitialized() returns true.
        if (Fabric.isInitialized()) {
            syncCrashlyticsFlags(remoteConfig);
        }
    }

    private void registerErrorHandler() {
        RxJavaPlugins.setErrorHandler(this::recursiveUndeliverableErrorHandler);
    }

    public Completable initializeAsync() {
        // initServices is handed to Completable.fromAction as a method reference rather than called here,
        // so its registrations depend on how the caller uses the returned Completable.
        return Completable.fromAction(this::initServices);
    }

    protected void initRemoteService() {
        // The user agent is built from the flavor's app name and version. This runs before
        // RemoteService.create() is called later in initCoreComponents.
        RemoteService.init(
                new RemoteService.Config(
                        Configuration.getBaseUrl(),
                        appContext.getCacheDir(),
                        flavorConfig.getPackageName(),
                        flavorConfig.getBuildName(),
                        NetworkUtils.buildUserAgent(flavorConfig.getPublisherName(), flavorConfig.getBuildName())
                )
        );
    }

    protected void initJobManager() {
        JobManagerConfig config = new JobManagerConfig();
        ContentJobManager jobs = new ContentJobManager(config.build(appContext));
        // Registered under the TMJobManager key, so a lookup with ContentJobManager.class returns
        // null.
        objectGraph.register(TMJobManager.class, jobs);
    }

    protected void initRemoteConfig() {
        SharedPreferencesRemoteConfig rawRemoteConfig = new SharedPreferencesRemoteConfig(appContext);
        // The SharedPreferences-backed config is kept only when dev mode is enabled. Otherwise a
        // NoOpRemoteConfig is registered, and either way the key is RemoteConfig.class.
        RemoteConfig remoteConfig = rawRemoteConfig.isDevModeEnabled() ? rawRemoteConfig : new NoOpRemoteConfig();
        objectGraph.register(RemoteConfig.class, remoteConfig);
    }

    protected void initVolley() {
        // VolleyLog.DEBUG is a static flag, so this turns Volley's debug logging on or off for the
        // whole process according to the build type.
        VolleyLog.DEBUG = debugBuild;
        RequestQueue queue = RequestQueueProvider.get(appContext);
        objectGraph.register(RequestQueue.class, queue);
    }

    protected void initSchedulerProvider() {
        // Registers only the default SchedulerProvider. Later steps such
        // as ConfigRequestManager creation, setupRemoteConfig and onConfigsFetched read it back
        // from the graph.
        SchedulerProvider.DefaultSchedulerProvider schedulerProvider = new SchedulerProvider.DefaultSchedulerProvider();
        objectGraph.register(SchedulerProvider.class, schedulerProvider);
    }

    protected ExecutorService createExecutor() {
        // A subclass can override this to supply a different pool. Whatever it returns is
        // registered as the shared ExecutorService.
        return Executors.newCachedThreadPool();
    }

    protected void initServices() {
        // Runs after construction, so it can rely on everything initCoreComponents registered. The
        // request managers receive the whole graph rather than individual services.
        initJobManager();

        FirebaseJobDispatcher dispatcher = new FirebaseJobDispatcher(new GooglePlayDriver(appContext));
        objectGraph.register(FirebaseJobDispatcher.class, dispatcher);

        ArticleRequestManager articleRequestManager = new ArticleRequestManager(objectGraph);
        objectGraph.register(ArticleRequestManager.class, articleRequestManager);
        TopicRequestManager topicRequestManager = new TopicRequestManager(objectGraph);
        objectGraph.register(TopicRequestManager.class, topicRequestManager);
        AuthorBioRequestManager authorBioRequestManager = new AuthorBioRequestManager(objectGraph);
        objectGraph.register(AuthorBioRequestManager.class, authorBioRequestManager);
        // Subscribes to RemoteConfig updates only after the request managers above are registered.
        setupRemoteConfig();
        CleanDbStats cleanDbStats = new CleanDbStats(appContext);
        objectGraph.register(CleanDbStats.class, cleanDbStats);
    }

    protected void initCoreComponents() {
        // Registered first, before any other component is created.
        objectGraph.register(DeviceConfig.class, deviceConfig);

        // REST
        initVolley();
        // Must stay ahead of RemoteService.create() further down, which builds the endpoints
        // shared by the icon, config and search requests.
        initRemoteService();
        initSchedulerProvider();

        // Datastores
        MirrorDatabaseHelper mirrorDatabaseHelper = createDatabaseHelper();
        // One database helper instance is shared by every helper and data store built below.
        // Subclasses supply it through createDatabaseHelper.
        objectGraph.register(MirrorDatabaseHelper.class, mirrorDatabaseHelper);

        TacoHelper tacoHelper = new TacoHelper(mirrorDatabaseHelper);
        objectGraph.register(TacoHelper.class, tacoHelper);

        OnboardingHelper onboardingHelper = new OnboardingHelper(mirrorDatabaseHelper);
        objectGraph.register(OnboardingHelper.class, onboardingHelper);

        RemoteImageAlternatesUtil util = RemoteImageAlternatesUtil.create(appContext, flavorConfig.getAlternateImageSizes());

        // The same image alternates util is shared with the remote content mapper below. The
        // helper is registered under the ArticleHelper interface key.
        ArticleHelperImpl articleHelper = new ArticleHelperImpl(mirrorDatabaseHelper, util, RemoteService.INSTANCE.getMoshi());
        objectGraph.register(ArticleHelper.class, articleHelper);

        AuthorHelper authorHelper = new AuthorHelper(mirrorDatabaseHelper);
        objectGraph.register(AuthorHelper.class, authorHelper);

        PhotoGalleryContentTypeHelper galleryHelper = new PhotoGalleryContentTypeHelper(mirrorDatabaseHelper);
        objectGraph.register(PhotoGalleryContentTypeHelper.class, galleryHelper);

        GalleryImageContentTypeHelper galleryImageHelper = new GalleryImageContentTypeHelper(mirrorDatabaseHelper);
        objectGraph.register(GalleryImageContentTypeHelper.class, galleryImageHelper);

        ContentTypeHelper contentTypeHelper = new ContentTypeHelper(mirrorDatabaseHelper);
        objectGraph.register(ContentTypeHelper.class, contentTypeHelper);

        // Called after the helpers above exist, because some data stores are built from them.
        registerDataStores(onboardingHelper, tacoHelper, articleHelper);

        ArticleRemoteContentMapper articleMapper = new ArticleRemoteContentMapper(util);
        objectGraph.register(RemoteContentMapper.class, articleMapper);

        SQLiteArticleCache articleCache = new SQLiteArticleCache();
        objectGraph.register(ArticleCache.class, articleCache);

        ConfigurationManager configurationManager = new ConfigurationManager(appContext);
        objectGraph.register(ConfigurationManager.class, configurationManager);

        NetworkTracker networkTracker = NetworkTracker.create(appContext);
        objectGraph.register(NetworkTracker.class, networkTracker);

        // The real or no-op RemoteConfig is registered here, but during construction nothing reads
        // it. Its first reader is setupRemoteConfig inside initServices.
        initRemoteConfig();

        RemoteService.Endpoints endpoints = RemoteService.create();

        IconsRequest iconsRequest = new IconsRequest(
                appContext,
                endpoints,
                objectGraph.get(ConfigurationManager.class),
                objectGraph.get( NetworkTracker.class)
        );
        ConfigRequest config = new ConfigRequest(objectGraph, endpoints, iconsRequest);
        // Requires initSchedulerProvider to have run already; otherwise get returns null and calling
        // io() throws.
        Scheduler scheduler = objectGraph.get(SchedulerProvider.class).io();
        ConfigRequestManager configRequestManager = new ConfigRequestManager(objectGraph, flavorConfig, scheduler, config);
        objectGraph.register(ConfigRequestManager.class, configRequestManager);

        SearchRequestManager searchRequestManager = new SearchRequestManager(
                new SearchRequest(endpoints, tacoHelper, configurationManager::getTagsUrl),
                configurationManager::getTagSearchUrl
        );
        objectGraph.register(SearchRequestManager.class, searchRequestManager);

        MirrorActivityLifecycleCallbacks activityLifecycleCallbacks = new MirrorActivityLifecycleCallbacks();
        objectGraph.register(MirrorActivityLifecycleCallbacks.class, activityLifecycleCallbacks);

        app.glide.ContextAvailabilityCheck check = new app.glide.ContextAvailabilityCheck(appContext);
        // Registered under the AvailabilityCheck key, not its concrete class.
        objectGraph.register(app.glide.AvailabilityCheck.class, check);

        AppPreferences appPreferences = new AppPreferences(appContext);
        objectGraph.register(AppPreferences.class, appPreferences);

        ExecutorService executorService = createExecutor();
        objectGraph.register(ExecutorService.class, executorService);

        TopicLocker topicLocker = new TopicLocker();
        objectGraph.register(TopicLocker.class, topicLocker);
    }

    protected MirrorDatabaseHelper createDatabaseHelper() {
        return new MirrorDatabaseHelper(appContext);
    }

    protected void registerDataStores(OnboardingHelper onboardingHelper, TacoHelper tacoHelper, ArticleHelper articleHelper) {
        // note the datastores will be retrieved from the object graph
        TacosListDataStore tacosListDataStore = new TacosListDataStore(onboardingHelper, tacoHelper);
        // Only these two data stores receive helpers. The rest use no-argument constructors.
        objectGraph.register(TacosListDataStore.class, tacosListDataStore);
        TacoObjectDataStore tacoObjectDataStore = new TacoObjectDataStore();
        objectGraph.register(TacoObjectDataStore.class, tacoObjectDataStore);
        TacoArticlesDataStore tacoArticlesDataStore = new TacoArticlesDataStore(tacoHelper, articleHelper);
        objectGraph.register(TacoArticlesDataStore.class, tacoArticlesDataStore);
        ArticleContentDataStore articleContentDataStore = new ArticleContentDataStore();
        objectGraph.register(ArticleContentDataStore.class, articleContentDataStore);
        OnBoardingDataStore onBoardingDataStore = new OnBoardingDataStore();
        objectGraph.register(OnBoardingDataStore.class, onBoardingDataStore);
    }

    private void syncCrashlyticsFlags(RemoteConfig remoteConfig) {
        // Copies each feature flag's current boolean value into a Crashlytics key of the same
        // name. It runs again on every config update.
        for (String flag : RemoteConfig.Companion.getFeatureFlags()) {
            Crashlytics.setBool(flag, remoteConfig.getBoolean(flag));
        }
    }

    private void recursiveUndeliverableErrorHandler(Throwable e) {
        // The stack trace is printed for every error, including those that are then ignored.
        e.printStackTrace();
        if (e instanceof UndeliverableException) {
            // Only one level of wrapping is removed. For example, an UndeliverableException
            // wrapping an IOException ends at the IOException check and is dropped.
            e = e.getCause();
        }
        if ((e instanceof IOException)) {
            return;
        }
        if (e instanceof InterruptedException) {
            return;
        }
        if ((e instanceof NullPointerException) || (e instanceof IllegalArgumentException)) {
            // Passes the error to the current thread's uncaught-exception handler, as if it had
            // been thrown on that thread.
            Thread.currentThread().getUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
            return;
        }
        if (e instanceof IndexOutOfBoundsException || (e instanceof HttpException)) {
            Thread.currentThread().getUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
            return;
        }
        if (e instanceof IllegalStateException) {
            Thread.currentThread().getUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
            return;
        }
        if (e instanceof OnErrorNotImplementedException) {
            Thread.currentThread().getUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
            return;
        }
        // Each inner exception goes through the same rules on its own. For example, a composite of
        // an IOException and an IllegalStateException drops the first, forwards the second, and
        // then logs the composite itself.
        if (e instanceof CompositeException) {
            // handle each wrapped error, then log the composite itself
            for (Throwable throwable : ((CompositeException) e).getExceptions()) {
                recursiveUndeliverableErrorHandler(throwable);
            }
        }
        // Reached by every error not handled above, and also by a CompositeException after its
        // inner errors were handled.
        Timber.e(e, "Undeliverable exception received, not sure what to do");
    }

}
