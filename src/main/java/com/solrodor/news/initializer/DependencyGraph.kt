/*
 * Builds, once per process, the objects that the app's initializers, screens and workers need, and
 * hands them over either by setting the targets' fields in the inject methods or through
 * ViewModelProvider factories. Shared services such as sign-in, subscription, configuration, the
 * Realm, the Retrofit APIs and the request managers are lazy properties, so each is created at its
 * first use and then reused; many small fragment helpers are instead built fresh at each inject
 * call. Every factory matches the requested class exactly and either throws
 * IllegalArgumentException for an unknown class or passes it on to viewModelFactory or
 * authViewModelFactory. DependencyGraph.init creates the single instance over the application
 * context, and TrackingRegistry reaches that same instance through it.
 */
package com.solrodor.news.initializer

import android.content.Context
import android.content.pm.ApplicationInfo
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.createSavedStateHandle
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.work.Configuration
import androidx.work.ListenableWorker
import androidx.work.WorkManager
import androidx.work.WorkerFactory
import androidx.work.WorkerParameters
import appconfig.AppConfigDataSource
import appinfo.AppInfo
import cleanup.CleanDbRepository
import com.jaltevio.auth.ui.base.AuthEntryExecutor
import com.jaltevio.auth.ui.base.AuthEntryFragment
import com.jaltevio.auth.ui.base.AuthEntryViewModel
import com.jaltevio.auth.ui.registeremail.RegisterEmailExecutor
import com.jaltevio.auth.ui.registeremail.RegisterEmailViewModel
import com.jaltevio.auth.ui.forgotpassword.ForgotPasswordUseCase
import com.jaltevio.auth.ui.forgotpassword.ForgotPasswordViewModel
import com.jaltevio.auth.ui.loginemail.LoginEmailExecutor
import com.jaltevio.auth.ui.loginemail.LoginEmailFragment
import com.jaltevio.auth.ui.loginemail.LoginEmailViewModel
import com.jaltevio.auth.ui.updatepassword.UpdatePasswordExecutor
import com.jaltevio.auth.ui.updatepassword.UpdatePasswordViewModel
import com.jaltevio.auth.ui.username.UsernameViewModel
import com.jaltevio.auth.ui.deleteaccount.DeleteAccountExecutor
import com.jaltevio.auth.ui.deleteaccount.DeleteAccountViewModel
import com.jaltevio.data.news.remote.InstagramApi
import com.jaltevio.data.news.remote.MantisApi
import com.jaltevio.data.news.remote.NewsApi
import com.jaltevio.data.news.remote.request.ArticleRequest
import com.jaltevio.data.news.remote.request.ArticleRequestManager
import com.jaltevio.data.news.remote.request.LatestNewsRequest
import com.jaltevio.data.news.remote.request.PuzzleRequest
import com.jaltevio.data.news.remote.request.TopicRequest
import com.jaltevio.data.news.remote.request.TopicRequestManager
import com.jaltevio.data.news.workmanager.CleanDbWorker
import com.jaltevio.edit.ui.add.AddTopicsExecutor
import com.jaltevio.edit.ui.add.AddTopicsViewModel
import com.jaltevio.edit.ui.manage.ManageTopicsExecutor
import com.jaltevio.edit.ui.manage.ManageTopicsViewModel
import com.jaltevio.edit.ui.root.EditRootFragment
import common.ManageTopicsStateViewModel
import common.StateViewModel
import repository.TopicRepository
import com.jaltevio.main.ui.main.JwPlayerSideEffects
import com.jaltevio.main.ui.main.MainActivity
import com.jaltevio.main.ui.main.MainViewModel
import com.jaltevio.main.ui.splash.initialization.InitializationExecutor
import com.jaltevio.main.ui.splash.initialization.InitializationViewModel
import com.jaltevio.main.ui.splash.onboarding.OnboardingExecutor
import com.jaltevio.main.ui.splash.onboarding.OnboardingFragment
import com.jaltevio.main.ui.splash.onboarding.OnboardingViewModel
import com.jaltevio.premium.ui.PremiumFragment
import com.jaltevio.premium.ui.PremiumViewModel
import com.jaltevio.subscription.ui.SubscriptionDialogFragment
import com.jaltevio.subscription.ui.SubscriptionValuePropositionsViewModel
import com.jaltevio.subscription.ui.view.SubscriptionViewModel
import com.solrodor.library.DeviceConfig
import analytics.AnalyticsRepository
import of.SubscriptionStoreFactory
import purchases.PurchasesRepository
import com.jaltevio.myaccount.ui.feedback.FeedbackExecutor
import com.jaltevio.myaccount.ui.feedback.FeedbackViewModel
import com.jaltevio.myaccount.ui.myaccount.MyAccountExecutor
import com.jaltevio.myaccount.ui.myaccount.MyAccountFragment
import com.jaltevio.myaccount.ui.myaccount.MyAccountViewModel
import com.jaltevio.myaccount.ui.webcontent.WebContentExecutor
import com.jaltevio.myaccount.ui.webcontent.WebContentViewModel
import consent.UmpNavigation
import shared.ScrollViewModel
import com.jaltevio.remoteconfig.NoOpRemoteConfig
import com.jaltevio.remoteconfig.SharedPreferencesRemoteConfig
import com.solrodor.library.FlavorConfig
import com.solrodor.library.utils.LibraryPreferences
import com.solrodor.news.WalesOnlineFlavorConfig
import com.solrodor.news.bookmarks.data.BookmarksDatabase
import com.solrodor.news.utils.AdvertisingIdHelper
import com.solrodor.news.utils.PushManager
import com.squareup.moshi.Moshi
import com.arkivanov.mvikotlin.logging.store.LoggingStoreFactory
import com.arkivanov.mvikotlin.main.store.DefaultStoreFactory
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import dao.ArticleDao
import dao.TopicDao
import dao.newsRealmConfiguration
import io.reactivex.schedulers.Schedulers
import io.realm.kotlin.Realm
import appupdate.ReachAppUpdateManager
import config.ConfigRepository
import consent.UmpNavigatable
import jobmanager.TmJobManager
import links.LinkDispatcherDelegate
import notifications.NotificationRepository
import podcast.PodcastMediaController
import viewmodel.FlowViewModel
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import okhttp3.OkHttpClient
import login.LoginRepository
import ra.AuthAnalyticsRepository
import sa.LoginActivityRepository
import remoteconfig.RemoteConfig
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory
import subscription.SubscriptionRepository
import urlbuilder.ArticleUrlBuilder

/**
 * The newer version's one dependency graph, written by hand (no annotation processor runs in this build):
 * made once per process by [DependencyGraphInitializer], it creates the classes that the `@Inject` members
 * name and hands them in.
 */
class DependencyGraph private constructor(val context: Context) {
    /**
     * One dispatcher for blocking work, passed to the initializers, executors and repositories
     * below. Main-thread dispatchers are passed directly only where a view model takes one.
     */
    val ioContext: CoroutineDispatcher = Dispatchers.IO
    /**
     * The choice of backing is made once, at first access: the dev-mode flag as stored at that
     * moment decides it. Turning dev mode on or off later does not change this instance until the
     * process starts again.
     */
    val remoteConfig by lazy {
        // As the program's DebugConfig: the stored flags in dev mode, none otherwise.
        val flags = SharedPreferencesRemoteConfig(context)
        RemoteConfig(if (flags.isDevModeEnabled()) flags else NoOpRemoteConfig())
    }
    /**
     * Created at first use with a new LibraryPreferences over the application context and the
     * RxJava I/O scheduler. The same helper then goes to AdIdHelperInitializer.
     */
    val advertisingIdHelper by lazy { AdvertisingIdHelper(LibraryPreferences(context), Schedulers.io()) }
    /**
     * Typed as the PushManager interface. The one instance backs UrbanAirshipInitializer and every
     * NotificationRepository built in this class.
     */
    val pushManager: PushManager by lazy { PushManager.PushManagerImpl(Schedulers.io()) }
    /**
     * One LoginRepository for the process. Every initializer, fragment, executor and repository
     * below that takes the sign-in state gets this instance, so replacing it here changes it for
     * all of them.
     */
    val loginRepository by lazy { LoginRepository(context) }
    /**
     * The single SubscriptionRepository. SubscriptionInitializer, the purchases repository and the
     * premium, feed, puzzle and saved-article screens all receive this same instance.
     */
    val subscriptionRepository by lazy { SubscriptionRepository() }
    /**
     * Only UserIdInitializer takes this repository.
     */
    val authAnalyticsRepository by lazy { AuthAnalyticsRepository(context) }

    /**
     * Sets the initializer's fields to the shared helper and the I/O dispatcher. The target keeps
     * these references; nothing is returned.
     */
    fun inject(target: AdIdHelperInitializer) {
        target.advertisingIdHelper = advertisingIdHelper
        target.ioContext = ioContext
    }

    /**
     * Reading remoteConfig here is what first triggers the dev-mode check, unless other code has
     * read the property earlier.
     */
    fun inject(target: RemoteConfigInitializer) {
        target.remoteConfig = remoteConfig
        target.ioContext = ioContext
    }

    /**
     * The field is named airshipRepository but receives the shared PushManager.
     */
    fun inject(target: UrbanAirshipInitializer) {
        target.airshipRepository = pushManager
    }

    /**
     * The shared login repository goes to a field named loginAccessor.
     */
    fun inject(target: SubscriptionInitializer) {
        target.subscriptionRepository = subscriptionRepository
        target.loginAccessor = loginRepository
        target.ioContext = ioContext
    }

    /**
     * Only ConfigRepository is passed, but its first read builds the chain ConfigRepository,
     * AppConfigDataSource, NewsApi and the Retrofit client with its OkHttp interceptor.
     */
    fun inject(target: PodcastInitializer) {
        target.configRepository = configRepository
    }

    /**
     * Gives the initializer the shared login repository, the I/O dispatcher and the auth analytics
     * repository. This is the only place where the analytics repository is used.
     */
    fun inject(target: UserIdInitializer) {
        target.loginRepository = loginRepository
        target.ioContext = ioContext
        target.authAnalyticsRepository = authAnalyticsRepository
    }

    // The data layer (com.jaltevio.data.news): its Realm, the content API at the base address that UrlBuilderInitializer
    // sets (the setting base_url), the requests and the clean-up worker, which WorkManager creates through [workerFactory].
    // The base address is read at each request (PodcastInitializer makes the client at the process start, before
    // UrlBuilderInitializer may have set it): a request under the client's placeholder base goes under ArticleUrlBuilder's.
    val realm: Realm by lazy { Realm.open(newsRealmConfiguration(context)) }
    /**
     * Created once over the application context and passed to the requests, the fragments and the
     * premium view model.
     */
    val flavorConfig: FlavorConfig by lazy { WalesOnlineFlavorConfig(context) }
    /**
     * Private, so every API interface is built over this one client and its rewriting interceptor.
     * Moshi is given KotlinJsonAdapterFactory, so Kotlin classes without generated adapters are
     * read by reflection.
     */
    private val retrofit by lazy {
        // Must end in a slash, because Retrofit rejects a base URL whose path does not. The
        // interceptor strips exactly this prefix, so both uses must keep the same string.
        val placeholder = "http://base.invalid/"
        Retrofit.Builder().baseUrl(placeholder)
            .client(OkHttpClient.Builder().addInterceptor { chain ->
                val url = chain.request().url.toString()
                // Only URLs that start with the placeholder are rewritten; an absolute URL, such
                // as one passed through a full @Url, goes out unchanged. For the placeholder
                // followed by topics/5 and a base B, the request goes to B followed by topics/5,
                // so B must end in a slash to keep the path separate. newBuilder keeps the method,
                // headers and body. If the joined string is not a valid HTTP URL, OkHttp's url()
                // throws IllegalArgumentException inside the call.
                chain.proceed(if (!url.startsWith(placeholder)) chain.request() else
                    chain.request().newBuilder().url(ArticleUrlBuilder.baseUrl + url.removePrefix(placeholder)).build())
            }.build())
            .addConverterFactory(MoshiConverterFactory.create(Moshi.Builder().add(KotlinJsonAdapterFactory()).build()))
            .build()
    }
    /**
     * Retrofit builds one proxy per interface. All three share the client, and with it the
     * per-request base rewrite.
     */
    val newsApi: NewsApi by lazy { retrofit.create(NewsApi::class.java) }
    val mantisApi: MantisApi by lazy { retrofit.create(MantisApi::class.java) }
    val instagramApi: InstagramApi by lazy { retrofit.create(InstagramApi::class.java) }
    /**
     * Every request, repository and executor below that reads the app configuration takes this one
     * instance.
     */
    val appConfigDataSource by lazy { AppConfigDataSource(newsApi) }
    /**
     * The DAOs are private: screens reach Realm data through the requests built here, or through
     * the realm property itself.
     */
    private val topicDao by lazy { TopicDao(realm) }
    /**
     * The !! throws NullPointerException at first use if getOrCreate returns null. The bookmarks
     * DAO is fetched again in the same way wherever bookmarks are needed below.
     */
    private val articleDao by lazy { ArticleDao(realm, BookmarksDatabase.getOrCreate(context)!!.getBookmarksDao()) }
    /**
     * Eager, so the factory exists before WorkManager is set up. It reads realm only when a
     * CleanDbWorker is created, and opens the Realm then if nothing else has. For any other class
     * name it returns null, and WorkManager then falls back to its default creation by class name.
     */
    val workerFactory = object : WorkerFactory() {
        override fun createWorker(appContext: Context, workerClassName: String, workerParameters: WorkerParameters): ListenableWorker? =
            if (workerClassName == CleanDbWorker::class.java.name) CleanDbWorker(appContext, workerParameters, CleanDbRepository(realm)) else null
    }
    /**
     * Installs workerFactory only if WorkManager has not been set up yet. If something initialized
     * it first, that configuration stays and this factory is not used. The lazy's default
     * synchronized mode keeps two threads from both running this block.
     */
    val workManager: WorkManager by lazy {
        if (!WorkManager.isInitialized()) {
            // initialize throws IllegalStateException when WorkManager is already initialized,
            // which the check above avoids.
            WorkManager.initialize(context, Configuration.Builder().setWorkerFactory(workerFactory).build())
        }
        // Returns the process-wide instance, whichever configuration it was set up with.
        WorkManager.getInstance(context)
    }
    /**
     * Bundles the topic, latest-news and puzzle requests, which share newsApi, the Realm-backed
     * topicDao and the configuration source. It adds a job manager over workManager, so the first
     * use also sets up WorkManager. The debug flag comes from the application's flags: with
     * FLAG_DEBUGGABLE set, AppInfo gets true, otherwise false.
     */
    val topicRequestManager by lazy {
        TopicRequestManager(
            TopicRequest(newsApi, topicDao, flavorConfig, appConfigDataSource),
            LatestNewsRequest(newsApi, topicDao, flavorConfig, appConfigDataSource),
            PuzzleRequest(newsApi, topicDao),
            appConfigDataSource, TmJobManager(workManager), AppInfo(context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0), ioContext,
        )
    }
    /**
     * The only ArticleRequest in the graph. Both the article detail executor and the
     * saved-articles executor fetch articles through this one manager.
     */
    val articleRequestManager: ArticleRequestManager by lazy {
        ArticleRequestManager.Impl(
            ArticleRequest(newsApi, articleDao, loginRepository, flavorConfig, appConfigDataSource), ioContext, appConfigDataSource,
        )
    }

    // The newer start and main screen (com.jaltevio.main): their view models and the main activity's members.
    val configRepository by lazy { ConfigRepository(appConfigDataSource) }
    /**
     * The factory for the start, main and other shared view models, and the fallback of several
     * other factories. Classes are compared by exact equality, so a subclass or an unlisted class
     * reaches the else branch and throws IllegalArgumentException with its name. As an eager
     * property it is created with the graph, but it reads lazy properties only when create runs,
     * after construction has set every delegate. An eager initializer that read a lazy property
     * declared further down would find that delegate not yet set.
     */
    val viewModelFactory = object : ViewModelProvider.Factory {
        // The cast to T holds because each branch builds exactly the class it matched.
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T = when (modelClass) {
            // A new executor for each view model, over the same configuration source and
            // ConfigRepository that the main activity gets.
            InitializationViewModel::class.java -> InitializationViewModel(InitializationExecutor(context, appConfigDataSource, configRepository))
            OnboardingViewModel::class.java -> OnboardingViewModel(OnboardingExecutor(context))
            // createSavedStateHandle needs the SavedStateRegistryOwner and ViewModelStoreOwner
            // keys in extras. The androidx activity and fragment providers supply them; with empty
            // extras it throws IllegalArgumentException.
            MainViewModel::class.java -> MainViewModel(JwPlayerSideEffects(context), extras.createSavedStateHandle())
            FlowViewModel::class.java -> FlowViewModel()
            shared.ArticleSharedViewModel::class.java -> shared.ArticleSharedViewModel()
            ScrollViewModel::class.java -> ScrollViewModel()
            // ScrollStore and the other argument-free classes here are matched and built the same
            // way as the view models.
            scroll.ScrollStore::class.java -> scroll.ScrollStore()
            StateViewModel::class.java -> StateViewModel()
            ManageTopicsStateViewModel::class.java -> ManageTopicsStateViewModel()
            scrollstate.ScrollStateViewModel::class.java -> scrollstate.ScrollStateViewModel()
            else -> throw IllegalArgumentException("No view model ${modelClass.name} in the graph")
        } as T
    }

    /**
     * Only ConfigRepository is injected here; the onboarding executor takes just the context.
     */
    fun inject(target: OnboardingFragment) {
        target.configRepository = configRepository
    }

    /**
     * The per-activity helpers are built fresh, since several take the activity itself;
     * UmpNavigatable receives it as both arguments. Login, config and the dispatcher are the
     * shared instances. The activity gets its own NotificationRepository rather than the
     * notificationRepository property, though both wrap the same PushManager.
     */
    fun inject(target: MainActivity) {
        target.linkDispatcherDelegate = LinkDispatcherDelegate()
        target.umpNavigatable = UmpNavigatable(target, target)
        target.reachAppUpdateManager = ReachAppUpdateManager(target)
        target.podcastMediaController = PodcastMediaController(target)
        target.loginRepository = loginRepository
        target.configRepository = configRepository
        target.notificationRepository = NotificationRepository(pushManager)
        target.ioContext = ioContext
    }

    // The newer version's sign-in screens (com.jaltevio.auth): the sign-in service at the setting login_radius_base_url,
    // and the view models of the screens whose base classes take them from here.
    var loginRadiusBaseUrl: String = context.getString(com.walesonline.R.string.login_radius_base_url)
    /**
     * The base address is read from the string resource when the graph is constructed. The lambda
     * reads the var whenever the repository invokes it, so assigning a new value later redirects
     * the following sign-in calls without rebuilding this repository.
     */
    val loginActivityRepository by lazy { LoginActivityRepository({ loginRadiusBaseUrl }, loginRepository) }
    /**
     * Overrides only the one-argument create; a two-argument call from ViewModelProvider reaches
     * it through the Factory interface's default. Every sign-in executor gets the same
     * LoginActivityRepository and I/O dispatcher. An unlisted class throws here, and
     * verificationViewModelFactory uses this factory as its fallback.
     */
    val authViewModelFactory = object : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T = when (modelClass) {
            LoginEmailViewModel::class.java -> LoginEmailViewModel(LoginEmailExecutor(loginActivityRepository, ioContext))
            ForgotPasswordViewModel::class.java -> ForgotPasswordViewModel(ForgotPasswordUseCase(loginActivityRepository, ioContext))
            UpdatePasswordViewModel::class.java -> UpdatePasswordViewModel(UpdatePasswordExecutor(loginActivityRepository, ioContext))
            // Built without an executor, directly from both repositories and both dispatchers.
            UsernameViewModel::class.java -> UsernameViewModel(loginActivityRepository, loginRepository, ioContext, Dispatchers.Main)
            DeleteAccountViewModel::class.java -> DeleteAccountViewModel(DeleteAccountExecutor(loginActivityRepository, loginRepository, ioContext))
            // This executor takes only the dispatcher; the fragment receives config and the
            // sign-in repository through inject instead.
            AuthEntryViewModel::class.java -> AuthEntryViewModel(AuthEntryExecutor(ioContext))
            RegisterEmailViewModel::class.java -> RegisterEmailViewModel(RegisterEmailExecutor(loginActivityRepository, ioContext))
            else -> throw IllegalArgumentException("No view model $modelClass in the graph")
        } as T
    }

    /**
     * Internal, so only callers in this module can use it. The fragment gets the same sign-in
     * repository that its view model's executor uses.
     */
    internal fun inject(target: LoginEmailFragment) {
        target.loginActivityRepository = loginActivityRepository
    }

    fun inject(target: AuthEntryFragment) {
        target.configRepository = configRepository
        target.loginActivityRepository = loginActivityRepository
    }

    // The newer article screens (com.jaltevio.article): the pager, the article with its metered limit, the comments.
    val networkChecker by lazy { network.NetworkChecker(context) }
    /**
     * Metered-wall state is kept in the private preferences file named metered_wall. Renaming the
     * file would start readers from an empty file, because the old values stay under the old name.
     */
    val paywallRepository by lazy {
        repository.PaywallRepository(context.getSharedPreferences("metered_wall", Context.MODE_PRIVATE), appConfigDataSource, loginRepository)
    }
    /**
     * Both view models read a SavedStateHandle from extras, so this factory overrides the
     * two-argument create. It has no fallback and throws for any other class.
     */
    val articleViewModelFactory = object : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T = when (modelClass) {
            com.jaltevio.article.ui.wrapper.ArticleWrapperViewModel::class.java ->
                com.jaltevio.article.ui.wrapper.ArticleWrapperViewModel(com.jaltevio.article.ui.wrapper.ArticleWrapperExecutor(networkChecker), extras.createSavedStateHandle())
            // The detail executor gets the article manager, the Realm, the paywall and bookmark
            // stores, and ::articleAdView, a function reference it can call to build ad views on
            // demand. The bookmarks !! throws if the database cannot be created.
            com.jaltevio.article.ui.detail.ArticleDetailViewModel::class.java -> com.jaltevio.article.ui.detail.ArticleDetailViewModel(
                com.jaltevio.article.ui.detail.ArticleDetailExecutor(
                    articleRequestManager, realm, paywallRepository, BookmarksDatabase.getOrCreate(context)!!.getBookmarksDao(), loginRepository, ioContext,
                    ::articleAdView,
                ),
                extras.createSavedStateHandle(),
            )
            else -> throw IllegalArgumentException("No view model ${modelClass.name} in the graph")
        } as T
    }

    /** An article's ad of the slot [contentType] (8 the bottom MPU, else a banner) at the app configuration's ad unit, for its topic. */
    private fun articleAdView(contentType: Int, categoryId: String?) = ads.AdView(
        com.google.android.gms.ads.doubleclick.PublisherAdView(context).apply {
            // This is null when the app configuration, its ads part or the ad id is missing, and
            // the view is then left without an ad unit.
            adUnitId = appConfigDataSource.appConfig()?.ads?.adId
            // A contentType of 8 selects MEDIUM_RECTANGLE (300x250); any other value, such as 1 or
            // 9, gets BANNER (320x50).
            setAdSizes(if (contentType == 8) com.google.android.gms.ads.AdSize.MEDIUM_RECTANGLE else com.google.android.gms.ads.AdSize.BANNER)
            // Loading starts during construction, so each call to this function issues one ad
            // request. A null category is sent as an empty category value.
            loadAd(com.google.android.gms.ads.doubleclick.PublisherAdRequest.Builder().addCustomTargeting("category", categoryId.orEmpty()).build())
        },
    )

    // The newer feed screens: the home feed's store and members.
    val topicFeed by lazy { com.jaltevio.topic.data.TopicFeed(newsApi, appConfigDataSource, topicRequestManager, realm, ioContext) }
    /**
     * Built lazily, once. The lambda makes a new HomeFeedExecutor for each store and takes
     * followedTopics() from topicRepository at that moment. LoggingStoreFactory wraps the default
     * factory so that store activity is logged.
     */
    val homeFeedViewModelFactory by lazy {
        com.jaltevio.topic.ui.homefeed.HomeFeedViewModelFactory(LoggingStoreFactory(DefaultStoreFactory())) {
            com.jaltevio.topic.ui.homefeed.HomeFeedExecutor(
                topicFeed, topicRepository.followedTopics(), loginRepository, BookmarksDatabase.getOrCreate(context)!!.getBookmarksDao(),
                subscriptionRepository, context, ioContext,
            )
        }
    }
    /**
     * Only SingleTopicViewModel, with its SavedStateHandle from extras. Its executor takes the
     * whole topicRepository rather than a followed-topics result.
     */
    val feedViewModelFactory = object : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T = when (modelClass) {
            com.jaltevio.topic.ui.single.SingleTopicViewModel::class.java ->
                com.jaltevio.topic.ui.single.SingleTopicViewModel(com.jaltevio.topic.ui.single.SingleTopicExecutor(topicFeed, topicRepository, loginRepository), extras.createSavedStateHandle())
            else -> throw IllegalArgumentException("No view model ${modelClass.name} in the graph")
        } as T
    }

    /**
     * Dispatches on the concrete subclass. A BaseFragment of any other kind is left untouched,
     * because the when has no else.
     */
    fun inject(target: com.jaltevio.article.ui.wrapper.BaseFragment) {
        when (target) {
            is com.jaltevio.article.ui.wrapper.ArticleWrapperFragment -> {
                // A new navigator for each fragment, unlike the shared network checker.
                target.linkDispatcherNavigatable = linkdispatcher.LinkDispatcherNavigatable()
                target.networkChecker = networkChecker
            }
            is com.jaltevio.article.ui.detail.ArticleDetailFragment -> {
                target.flavorConfig = flavorConfig
                target.configRepository = configRepository
                // The factory lambda makes a new ContentCache each time the fragment asks for one.
                target.contentCacheFactory = articlecontent.ContentCache.Factory { articlecontent.ContentCache() }
                target.melsadexController = melsadex.MelsadexController()
                target.networkChecker = networkChecker
                // Feature-discovery state is kept in the private preferences file named
                // feature_discovery. SingleTopicFragment builds its manager from the context
                // instead.
                target.featureDiscoveryManager = featurediscovery.FeatureDiscoveryManager(context.getSharedPreferences("feature_discovery", Context.MODE_PRIVATE))
                target.subscriptionRepository = subscriptionRepository
                target.paywallRepository = paywallRepository
                // Reads ArticleUrlBuilder.baseUrl at each check, so it follows later changes to
                // the base. host is null if that string has no host part.
                target.domainChecker = network.DomainChecker { android.net.Uri.parse(ArticleUrlBuilder.baseUrl).host }
                target.taboolaController = taboola.TaboolaController()
                // A new ConsentRepository is made at each injection.
                target.consentRepository = repository.ConsentRepository()
            }
        }
    }

    /**
     * The comments screen gets the shared checker, flavour and login, plus a new analytics
     * repository and a new navigator on each call.
     */
    fun inject(target: com.jaltevio.article.ui.comments.VfCommentsFragment) {
        target.networkChecker = networkChecker
        target.flavorConfig = flavorConfig
        target.articleAnalyticsRepository = analytics.ArticleAnalyticsRepository()
        target.loginRepository = loginRepository
        target.linkDispatcherNavigatable = linkdispatcher.LinkDispatcherNavigatable()
    }

    // The premium tab and the subscription offer (com.jaltevio.premium, com.jaltevio.subscription): their view models
    // over the store (RevenueCat, a stand-in in this build) and the members their fragments take.
    val purchasesRepository by lazy { PurchasesRepository(subscriptionRepository, loginRepository) }
    /**
     * The first PremiumViewModel reads topicRepository, whose lazy initializer builds it over
     * topicRequestManager and therefore WorkManager. Each SubscriptionViewModel gets a new store
     * from SubscriptionStoreFactory, together with Dispatchers.Main.immediate, which runs at once
     * when the caller is already on the main thread. Unlisted classes throw.
     */
    val premiumViewModelFactory = object : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T = when (modelClass) {
            PremiumViewModel::class.java -> PremiumViewModel(
                configRepository, flavorConfig, purchasesRepository, subscriptionRepository, topicRepository,
            )
            SubscriptionValuePropositionsViewModel::class.java -> SubscriptionValuePropositionsViewModel(configRepository)
            SubscriptionViewModel::class.java -> SubscriptionViewModel(
                SubscriptionStoreFactory(subscriptionRepository, loginRepository).create(), Dispatchers.Main.immediate,
            )
            else -> throw IllegalArgumentException("No view model $modelClass in the graph")
        } as T
    }

    // The newer version's account screens (com.jaltevio.myaccount): their view models and members.
    val notificationRepository by lazy { NotificationRepository(pushManager) }
    /**
     * MyAccountExecutor gets the shared notificationRepository, while FeedbackExecutor gets a new
     * LibraryPreferences over the context. Only the profile executor takes a dispatcher.
     */
    val myAccountViewModelFactory = object : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T = when (modelClass) {
            MyAccountViewModel::class.java -> MyAccountViewModel(MyAccountExecutor(context, loginRepository, notificationRepository, subscriptionRepository))
            FeedbackViewModel::class.java -> FeedbackViewModel(FeedbackExecutor(context, appConfigDataSource, LibraryPreferences(context)))
            WebContentViewModel::class.java -> WebContentViewModel(WebContentExecutor(appConfigDataSource))
            com.jaltevio.myaccount.ui.profile.ProfileViewModel::class.java ->
                com.jaltevio.myaccount.ui.profile.ProfileViewModel(com.jaltevio.myaccount.ui.profile.ProfileExecutor(loginRepository, ioContext))
            else -> throw IllegalArgumentException("No view model $modelClass in the graph")
        } as T
    }

    /**
     * For fragments without a typed inject overload; any other Fragment is left unchanged.
     * DeviceConfig is rebuilt from the isTablet boolean resource at each call, so it follows the
     * resource qualifiers of the current configuration.
     */
    fun injectFragment(target: Fragment) {
        when (target) {
            is PremiumFragment -> target.deviceConfig = DeviceConfig(context.resources.getBoolean(com.walesonline.R.bool.isTablet))
            is SubscriptionDialogFragment -> target.analyticsRepository = AnalyticsRepository()
            is com.jaltevio.puzzles.ui.PuzzleFragment -> {
                target.configRepository = configRepository
                target.deviceConfig = DeviceConfig(context.resources.getBoolean(com.walesonline.R.bool.isTablet))
            }
            is com.jaltevio.puzzles.ui.PuzzleArticleFragment -> {
                target.networkChecker = networkChecker
                target.articleAnalyticsRepository = analytics.ArticleAnalyticsRepository()
            }
        }
    }

    /**
     * requireActivity throws IllegalStateException if the fragment is not attached, so this may
     * only be called once the fragment has an activity.
     */
    fun inject(target: MyAccountFragment) {
        target.flavorConfig = configRepository
        target.subscriptionRepository = subscriptionRepository
        target.notificationRepository = notificationRepository
        target.umpNavigation = UmpNavigation(target.requireActivity())
    }

    /**
     * tracker is the FragmentTracker object itself, shared by every target. CoroutineScope adds
     * its own Job because the dispatcher has none, so each fragment gets a separate scope.
     */
    fun inject(target: com.jaltevio.topic.ui.single.SingleTopicFragment) {
        target.tracker = tracking.FragmentTracker
        target.scope = kotlinx.coroutines.CoroutineScope(ioContext)
        target.featureDiscoveryManager = featurediscovery.FeatureDiscoveryManager(context)
    }
    /**
     * One feed flavour, with teaser animation off and the teaser placeholder, shared by the home
     * feed and the podcast player fragments.
     */
    val feedFlavorConfig by lazy { config.FlavorConfig(isTeaserAnimated = false, placeholderRes = com.walesonline.R.drawable.teaser_placeholder) }

    /**
     * The home feed receives the lazily built homeFeedViewModelFactory, not one of this graph's
     * ViewModelProvider factories. The network checker and the notification repository here are
     * new instances, not the shared properties.
     */
    fun inject(target: com.jaltevio.topic.ui.homefeed.HomeFeedFragment) {
        target.networkChecker = network.NetworkChecker(context)
        target.flavorConfig = feedFlavorConfig
        target.timeFormatter = formatting.TeaserDateFormatter()
        target.imageRatioResolver = images.ImageRatioResolver()
        target.userSession = loginRepository
        target.subscriptionRepository = subscriptionRepository
        target.homeFeedViewModelFactory = homeFeedViewModelFactory
        target.configRepository = configRepository
        target.notificationsRepository = NotificationRepository(pushManager)
    }

    // The newer version's edit flow (com.jaltevio.edit): the followed topics and the screens' view models.
    val topicRepository by lazy { TopicRepository(context, newsApi, appConfigDataSource, ioContext, topicRequestManager) }
    /**
     * Both edit executors work on the same TopicRepository instance that EditRootFragment and the
     * feed and My News screens use. Unlisted classes throw.
     */
    val editViewModelFactory = object : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T = when (modelClass) {
            AddTopicsViewModel::class.java -> AddTopicsViewModel(AddTopicsExecutor(topicRepository))
            ManageTopicsViewModel::class.java -> ManageTopicsViewModel(ManageTopicsExecutor(topicRepository))
            else -> throw IllegalArgumentException("No view model $modelClass in the graph")
        } as T
    }

    /**
     * The root of the edit flow holds the same repository that its view models use.
     */
    fun inject(target: EditRootFragment) {
        target.topicRepository = topicRepository
    }

    // The newer version's saved articles (com.jaltevio.savedarticles): the signed-in reader's bookmarks in the
    // program's Room BookmarksDatabase (the newer twin stays out), their articles from the content API.
    val savedArticlesViewModelFactory = object : ViewModelProvider.Factory {
        // The executor reads bookmarks through the Room DAO and articles through
        // articleRequestManager. The !! throws if the database cannot be created; unlisted classes
        // throw.
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T = when (modelClass) {
            com.jaltevio.savedarticles.ui.SavedArticlesViewModel::class.java -> com.jaltevio.savedarticles.ui.SavedArticlesViewModel(
                com.jaltevio.savedarticles.ui.SavedArticlesExecutor(
                    BookmarksDatabase.getOrCreate(context)!!.getBookmarksDao(), articleRequestManager, loginRepository, ioContext,
                    subscriptionRepository,
                ),
            )
            else -> throw IllegalArgumentException("No view model $modelClass in the graph")
        } as T
    }

    /**
     * The flavour is built fresh with the solid grey placeholder and true. The fragment also gets
     * its own formatter, resolver and NotificationRepository.
     */
    fun inject(target: com.jaltevio.savedarticles.ui.SavedArticlesFragment) {
        target.flavorConfig = flavor.FlavorConfig(com.walesonline.R.drawable.placeholder_solid_gray, true)
        target.configRepository = configRepository
        target.timeFormatter = dateformat.TeaserDateFormatter()
        target.imageRatioResolver = images.ImageRatioResolver()
        target.notificationsRepository = notifications.NotificationRepository(pushManager)
    }

    // The puzzles tab (com.jaltevio.puzzles): its store loads the configuration's puzzles list through the data layer.
    val puzzleViewModelFactory = object : ViewModelProvider.Factory {
        // The puzzle executor loads through topicRequestManager, so its first use builds the
        // request chain and WorkManager if the feeds have not done so.
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T = when (modelClass) {
            com.jaltevio.puzzles.ui.PuzzleViewModel::class.java -> com.jaltevio.puzzles.ui.PuzzleViewModel(
                com.jaltevio.puzzles.ui.PuzzleExecutor(configRepository, topicRequestManager, realm, subscriptionRepository, ioContext, loginRepository),
            )
            else -> throw IllegalArgumentException("No view model $modelClass in the graph")
        } as T
    }

    // The newer galleries (com.jaltevio.gallery): the list's view model and placeholders.
    val galleryViewModelFactory = object : ViewModelProvider.Factory {
        // PhotoGalleryExecutor takes no dependencies; unlisted classes throw.
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T = when (modelClass) {
            com.jaltevio.gallery.list.PhotoGalleryViewModel::class.java ->
                com.jaltevio.gallery.list.PhotoGalleryViewModel(com.jaltevio.gallery.list.PhotoGalleryExecutor())
            else -> throw IllegalArgumentException("No view model $modelClass in the graph")
        } as T
    }

    /**
     * Only PhotoGalleryFragment receives anything; other fragments pass through unchanged.
     */
    fun injectGallery(target: Fragment) {
        if (target is com.jaltevio.gallery.list.PhotoGalleryFragment) target.placeholderProvider = placeholder.PlaceholderProvider(context)
    }

    // The newer video screens (com.jaltevio.video): the YouTube screen's view model.
    val videoViewModelFactory = object : ViewModelProvider.Factory {
        // JwPlayerExecutor gets the string resource jw_license_key, read at each view model
        // creation; YoutubeExecutor takes nothing.
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T = when (modelClass) {
            com.jaltevio.video.youtube.YoutubeViewModel::class.java -> com.jaltevio.video.youtube.YoutubeViewModel(com.jaltevio.video.youtube.YoutubeExecutor())
            com.jaltevio.video.jwplayer.JwPlayerViewModel::class.java -> com.jaltevio.video.jwplayer.JwPlayerViewModel(
                com.jaltevio.video.jwplayer.JwPlayerExecutor(context.getString(com.jaltevio.video.R.string.jw_license_key)),
            )
            else -> throw IllegalArgumentException("No view model $modelClass in the graph")
        } as T
    }

    // The news digest (com.jaltevio.newsdigest): its store loads the configuration's news briefing address.
    val newsDigestViewModelFactory = object : ViewModelProvider.Factory {
        // The digest repository gets newsApi, the configuration source and the news_digest_api_key
        // string resource. teaserActions is declared further down, but as a lazy property its
        // delegate is set during construction, before any create call.
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T = when (modelClass) {
            com.jaltevio.newsdigest.ui.NewsDigestViewModel::class.java -> com.jaltevio.newsdigest.ui.NewsDigestViewModel(
                com.jaltevio.newsdigest.data.NewsDigestRepository(
                    newsApi, appConfigDataSource, context.getString(com.walesonline.R.string.news_digest_api_key),
                ),
                teaserActions,
            )
            else -> throw IllegalArgumentException("No view model $modelClass in the graph")
        } as T
    }

    /**
     * Internal, like the login fragment's inject. It sets fresh members on each call, as for the
     * saved-articles and latest-news fragments, but the formatter comes from formatting instead of
     * dateformat.
     */
    internal fun inject(target: com.jaltevio.newsdigest.ui.NewsDigestFragment) {
        target.flavorConfig = flavor.FlavorConfig(com.walesonline.R.drawable.placeholder_solid_gray, true)
        target.configRepository = configRepository
        target.timeFormatter = formatting.TeaserDateFormatter()
        target.imageRatioResolver = images.ImageRatioResolver()
        target.notificationsRepository = notifications.NotificationRepository(pushManager)
    }

    companion object {
        @Volatile
        private var graph: DependencyGraph? = null

        /**
         * Double-checked: the first read skips the lock once the graph is set, and the second read
         * inside the lock makes two racing callers build only one graph. Only the application
         * context is kept, so passing an activity does not hold that activity. Later calls ignore
         * their context and return the first graph.
         */
        @JvmStatic
        fun init(context: Context): DependencyGraph =
            graph ?: synchronized(this) {
                graph ?: DependencyGraph(context.applicationContext).also { graph = it }
            }
    }

    // The feeds' teaser save and share (the signed-in reader's bookmarks in the program's Room BookmarksDatabase).
    val teaserActions by lazy { com.jaltevio.savedarticles.TeaserActions(context, BookmarksDatabase.getOrCreate(context)!!.getBookmarksDao(), loginRepository) }

    // My News (com.jaltevio.mynews): its chips and latest news, from the followed topics (the edit flow's repository).
    val myNewsViewModelFactory = object : ViewModelProvider.Factory {
        // An unlisted class goes to viewModelFactory with CreationExtras.Empty. That works for the
        // argument-free classes there, but MainViewModel, which reads a SavedStateHandle from real
        // extras, cannot be built through this path.
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T = when (modelClass) {
            // The view model receives a lambda, so the executor and its followedTopics() result
            // are made whenever the view model invokes it.
            com.jaltevio.mynews.ui.root.MyNewsViewModel::class.java ->
                com.jaltevio.mynews.ui.root.MyNewsViewModel { com.jaltevio.mynews.ui.root.MyNewsExecutor(topicRepository.followedTopics(), loginRepository) }
            // Latest news gets the request manager, the Realm, config, subscription and the shared
            // teaserActions, besides the followed topics.
            com.jaltevio.mynews.ui.latestnews.LatestNewsViewModel::class.java -> com.jaltevio.mynews.ui.latestnews.LatestNewsViewModel {
                com.jaltevio.mynews.ui.latestnews.LatestNewsExecutor(
                    topicRepository.followedTopics(), topicRequestManager, realm, ioContext, loginRepository, configRepository, subscriptionRepository, teaserActions,
                )
            }
            else -> viewModelFactory.create(modelClass, CreationExtras.Empty)
        } as T
    }

    /**
     * Each call gives the fragment fresh helpers, including its own NetworkChecker and
     * NotificationRepository.
     */
    fun inject(target: com.jaltevio.mynews.ui.latestnews.LatestNewsFragment) {
        target.imageRatioResolver = images.ImageRatioResolver()
        target.configRepository = configRepository
        target.flavorConfig = flavor.FlavorConfig(com.walesonline.R.drawable.placeholder_solid_gray, true)
        target.timeFormatter = dateformat.TeaserDateFormatter()
        target.notificationsRepository = notifications.NotificationRepository(pushManager)
        target.networkChecker = network.NetworkChecker(context)
    }

    // The newer developer screens (com.jaltevio.myaccount.ui.devoptions): the program's test entries and remote
    // config, and the Realm's counts.
    val devOptionsViewModelFactory = object : ViewModelProvider.Factory {
        // DbHealthExecutor gets the Realm and a new CleanDbRepository over it, the same kind of
        // repository that the clean-up worker receives.
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T = when (modelClass) {
            com.jaltevio.myaccount.ui.devoptions.DeveloperOptionsViewModel::class.java ->
                com.jaltevio.myaccount.ui.devoptions.DeveloperOptionsViewModel(com.jaltevio.myaccount.ui.devoptions.DeveloperOptionsExecutor(context))
            com.jaltevio.myaccount.ui.devoptions.dbhealth.DbHealthViewModel::class.java -> com.jaltevio.myaccount.ui.devoptions.dbhealth.DbHealthViewModel(
                com.jaltevio.myaccount.ui.devoptions.dbhealth.DbHealthExecutor(realm, CleanDbRepository(realm), appConfigDataSource, ioContext),
            )
            else -> throw IllegalArgumentException("No view model $modelClass in the graph")
        } as T
    }

    /**
     * Sets one member per subclass: the developer options screen gets a new linking.LinkDispatcher
     * as its navigator, and the remote config screen gets the stored SharedPreferencesRemoteConfig
     * whether dev mode is on or not. Any other subclass gets nothing.
     */
    fun inject(target: com.jaltevio.myaccount.ui.devoptions.BaseFragment) {
        when (target) {
            is com.jaltevio.myaccount.ui.devoptions.DeveloperOptionsFragment -> target.linkDispatcherNavigatable = linking.LinkDispatcher()
            is com.jaltevio.myaccount.ui.devoptions.remoteconfig.RemoteConfigFragment -> target.remoteConfigPrefs = SharedPreferencesRemoteConfig(context)
        }
    }

    // The e-mail verification and account-created screens (com.jaltevio.auth.ui.accountverification, .accountcreated).
    val verificationViewModelFactory = object : ViewModelProvider.Factory {
        // Both screens share the sign-in repository and the dispatcher. Any other class goes to
        // authViewModelFactory, which throws for classes it does not know either.
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T = when (modelClass) {
            com.jaltevio.auth.ui.accountverification.EmailVerificationViewModel::class.java -> com.jaltevio.auth.ui.accountverification
                .EmailVerificationViewModel(com.jaltevio.auth.ui.accountverification.EmailVerificationExecutor(loginActivityRepository, ioContext))
            com.jaltevio.auth.ui.accountcreated.AccountCreatedViewModel::class.java -> com.jaltevio.auth.ui.accountcreated
                .AccountCreatedViewModel(com.jaltevio.auth.ui.accountcreated.AccountCreatedExecutor(loginActivityRepository, ioContext))
            else -> authViewModelFactory.create(modelClass)
        } as T
    }

    /**
     * Only ConfigRepository is injected into this screen.
     */
    fun inject(target: com.jaltevio.auth.ui.accountverification.EmailVerificationAccountCreatedFragment) {
        target.configRepository = configRepository
    }

    // The newer full-screen podcast player (com.jaltevio.podcast.ui.player.fullscreen): its view model and members.
    val podcastPlayerViewModelFactory = object : ViewModelProvider.Factory {
        // Falls back to viewModelFactory with empty extras, like the My News factory.
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T = when (modelClass) {
            com.jaltevio.podcast.ui.player.fullscreen.PodcastPlayerViewModel::class.java ->
                com.jaltevio.podcast.ui.player.fullscreen.PodcastPlayerViewModel(com.jaltevio.podcast.ui.player.fullscreen.PodcastPlayerExecutor())
            else -> viewModelFactory.create(modelClass, CreationExtras.Empty)
        } as T
    }

    // The podcast tab (com.jaltevio.podcast.ui.list): its shows and a show's episodes, from the podcast service's media browser.
    val podcastListViewModelFactory = object : ViewModelProvider.Factory {
        // The shows executor takes the context and the episodes executor takes nothing; other
        // classes use the same empty-extras fallback.
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T = when (modelClass) {
            com.jaltevio.podcast.ui.list.PodcastsShowsListViewModel::class.java ->
                com.jaltevio.podcast.ui.list.PodcastsShowsListViewModel(com.jaltevio.podcast.ui.list.PodcastsShowsListExecutor(context))
            com.jaltevio.podcast.ui.list.PodcastsListViewModel::class.java ->
                com.jaltevio.podcast.ui.list.PodcastsListViewModel(com.jaltevio.podcast.ui.list.PodcastsListExecutor())
            else -> viewModelFactory.create(modelClass, CreationExtras.Empty)
        } as T
    }

    /**
     * Reuses feedFlavorConfig, with the shared checker and a new navigator.
     */
    fun inject(target: com.jaltevio.podcast.ui.player.fullscreen.PodcastPlayerFragment) {
        target.flavorConfig = feedFlavorConfig
        target.networkChecker = networkChecker
        target.linkDispatcherNavigatable = linkdispatcher.LinkDispatcherNavigatable()
    }

    /**
     * Two independent ifs rather than a when: a fragment that is of both types would receive both
     * sets, and a BaseFragment of neither type receives nothing. Only the episodes list also gets
     * the FragmentTracker object.
     */
    fun inject(target: com.jaltevio.podcast.ui.list.BaseFragment) {
        if (target is com.jaltevio.podcast.ui.list.PodcastsShowsListFragment) {
            target.flavorConfig = flavorConfig
            target.networkChecker = networkChecker
        }
        if (target is com.jaltevio.podcast.ui.list.PodcastsListFragment) {
            target.flavorConfig = flavorConfig
            target.networkChecker = networkChecker
            target.tracker = tracking.FragmentTracker
        }
    }
}

/** Registers the trackers that the start creates: each gets its dependencies from the [DependencyGraph]. */
class TrackingRegistry private constructor(private val graph: DependencyGraph) {
    /**
     * Each call injects into the given initializer again, overwriting its fields with the graph's
     * shared instances.
     */
    fun register(tracker: UserIdInitializer) = graph.inject(tracker)

    companion object {
        // Makes a new registry on each call, but all of them wrap the single graph that init
        // returns, which creates it on first use.
        fun getInstance(context: Context) = TrackingRegistry(DependencyGraph.init(context))
    }
}
