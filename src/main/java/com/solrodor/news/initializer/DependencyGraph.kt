package com.solrodor.news.initializer

import android.content.Context
import com.jaltevio.remoteconfig.NoOpRemoteConfig
import com.jaltevio.remoteconfig.SharedPreferencesRemoteConfig
import com.solrodor.library.utils.LibraryPreferences
import com.solrodor.news.utils.AdvertisingIdHelper
import com.solrodor.news.utils.PushManager
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import login.LoginRepository
import ra.AuthAnalyticsRepository
import remoteconfig.RemoteConfig
import subscription.SubscriptionRepository

/**
 * The newer version's one dependency graph, written by hand (no annotation processor runs in this build):
 * made once per process by [DependencyGraphInitializer], it creates the classes that the `@Inject` members
 * name and hands them in.
 */
class DependencyGraph private constructor(val context: Context) {
    val ioContext: CoroutineDispatcher = Dispatchers.IO
    val remoteConfig by lazy {
        // As the program's DebugConfig: the stored flags in dev mode, none otherwise.
        val flags = SharedPreferencesRemoteConfig(context)
        RemoteConfig(if (flags.isDevModeEnabled()) flags else NoOpRemoteConfig())
    }
    val advertisingIdHelper by lazy { AdvertisingIdHelper(LibraryPreferences(context), Schedulers.io()) }
    val pushManager: PushManager by lazy { PushManager.PushManagerImpl(Schedulers.io()) }
    val loginRepository by lazy { LoginRepository(context) }
    val subscriptionRepository by lazy { SubscriptionRepository() }
    val authAnalyticsRepository by lazy { AuthAnalyticsRepository(context) }

    fun inject(target: AdIdHelperInitializer) {
        target.advertisingIdHelper = advertisingIdHelper
        target.ioContext = ioContext
    }

    fun inject(target: RemoteConfigInitializer) {
        target.remoteConfig = remoteConfig
        target.ioContext = ioContext
    }

    fun inject(target: UrbanAirshipInitializer) {
        target.airshipRepository = pushManager
    }

    fun inject(target: SubscriptionInitializer) {
        target.subscriptionRepository = subscriptionRepository
        target.loginAccessor = loginRepository
        target.ioContext = ioContext
    }

    fun inject(target: UserIdInitializer) {
        target.loginRepository = loginRepository
        target.ioContext = ioContext
        target.authAnalyticsRepository = authAnalyticsRepository
    }

    companion object {
        @Volatile
        private var graph: DependencyGraph? = null

        @JvmStatic
        fun init(context: Context): DependencyGraph =
            graph ?: synchronized(this) {
                graph ?: DependencyGraph(context.applicationContext).also { graph = it }
            }
    }
}

/** Registers the trackers that the start creates: each gets its dependencies from the [DependencyGraph]. */
class TrackingRegistry private constructor(private val graph: DependencyGraph) {
    fun register(tracker: UserIdInitializer) = graph.inject(tracker)

    companion object {
        fun getInstance(context: Context) = TrackingRegistry(DependencyGraph.init(context))
    }
}
