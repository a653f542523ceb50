/*
 * Holds process-wide shared objects for event tracking, each built on first request from the
 * Context and AppInfo that AppInitializer stores. Most getters cache their result in a nullable
 * field. The article-read mapper, network warning mapper and event sender are built new on each
 * call but reuse the cached session and location managers. AppInitializer must be constructed
 * before any getter that reads context or appInfo, since both are lateinit and throw when read
 * unset.
 */
package app.events

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import app.events.mapper.ArticleReadMapper
import app.events.mapper.EventMapper
import app.events.mapper.EventSender
import app.events.mapper.NetworkWarningMapper
import app.tracking.api.DataCollectorApi
import app.events.location.LocationManager
import app.tracking.session.SessionManager
import app.tracking.session.TimeProvider
import com.firebase.jobdispatcher.FirebaseJobDispatcher
import com.firebase.jobdispatcher.GooglePlayDriver
import com.firebase.jobdispatcher.JobTrigger
import com.alsazo.datacollector.data.dispatcher.DispatcherJobScheduler
import com.alsazo.datacollector.data.persistence.EventDao
import com.alsazo.datacollector.data.persistence.EventsDatabase
import io.reactivex.Scheduler
import io.reactivex.schedulers.Schedulers

// Lazily created shared dependencies; the context is kept in a static field
@SuppressLint("StaticFieldLeak")
@Suppress("MemberVisibilityCanBePrivate")
object DependencyProvider {
    private lateinit var context: Context
    private var eventDao: EventDao? = null
    private var eventMapper: EventMapper? = null
    private var sessionManager: SessionManager? = null
    private var locationManager: LocationManager? = null
    private var dispatcher: DispatcherJobScheduler? = null
    private var remoteEventStore: DataCollectorApi? = null
    private var ioScheduler: Scheduler? = null
    private lateinit var appInfo: AppInitializer.AppInfo

    // Job trigger window; a negative start selects the default trigger
    private var windowStart = -1
    private var windowEnd = -1

    /**
     * Reports whether AppInitializer has run by checking the lateinit context; appInfo is set in
     * the same init block.
     */
    fun isInitialized(): Boolean = ::context.isInitialized

    // getters
    fun getRemoteEventStore(): DataCollectorApi = remoteEventStore
        ?: DataCollectorApi(appInfo.collectorUrl).also { remoteEventStore = it }

    /**
     * A new mapper on every call. ArticleReadEventType calls this when it is constructed, so
     * AppInitializer must have run first.
     */
    fun getArticleReadMapper(): ArticleReadMapper =
        ArticleReadMapper(
            appInfo,
            getSessionManager(),
            getLocationManager(),
            TimeProvider.SystemTimeProvider()
        )

    fun getEventDao(): EventDao =
        eventDao ?: EventsDatabase.getDatabase(context).eventDao()
            .also { eventDao = it }

    /**
     * Wraps a Firebase JobDispatcher on the Google Play driver with the trigger from
     * createJobTrigger. The window is read only when the dispatcher is first built, so the cached
     * dispatcher keeps that trigger.
     */
    internal fun getDispatcher(): DispatcherJobScheduler =
        dispatcher ?: FirebaseJobDispatcher(GooglePlayDriver(context)).run {
            DispatcherJobScheduler(this, createJobTrigger())
        }
            .also {
                dispatcher = it
            }

    fun getEventMapper(): EventMapper =
        eventMapper ?: EventMapper().also { eventMapper = it }

    fun getScheduler(): Scheduler =
        ioScheduler ?: Schedulers.io().also { ioScheduler = it }

    fun getLocationManager(): LocationManager =
        locationManager ?: LocationManager(context).also { locationManager = it }

    fun getNetworkWarningMapper(): NetworkWarningMapper =
        NetworkWarningMapper(getSessionManager(), TimeProvider.SystemTimeProvider())

    fun getSessionManager(): SessionManager =
        sessionManager
            ?: SessionManager().also {
                sessionManager = it
            }

    fun getEventSender() = EventSender(
        appInfo,
        getSessionManager(),
        getLocationManager(),
        TimeProvider.SystemTimeProvider()
    )

    /**
     * Turns the window bounds into a start and a length: windowStart 60 and windowEnd 300 give
     * executionWindowTrigger(60, 240). Any negative start, including the initial -1, gives the
     * default trigger.
     */
    private fun createJobTrigger(): JobTrigger =
        when (windowStart < 0) {
            true -> DispatcherJobScheduler.defaultTrigger()
            false -> DispatcherJobScheduler.executionWindowTrigger(windowStart, windowEnd - windowStart)
        }

    /**
     *  Stores the application context and the app info in [DependencyProvider]
     */
    class AppInitializer(
        context: Context,
        appInfo: AppInfo
    ) {
        /**
         * The constructor values come from the host app. os, osVersion and deviceModel are filled
         * from the running device, falling back to empty when Build reports null.
         */
        data class AppInfo(
            val appPlatform: String,
            val publicationId: Int,
            val appVersion: String,
            val appName: String,
            // Where the collector is reached: the events' paths are sent to this address.
            val collectorUrl: String
        ) {
            val os: String = "android"
            val osVersion: String = Build.VERSION.RELEASE ?: ""
            val deviceModel: String = Build.MODEL ?: ""
        }

        /**
         * Writes the provider's static fields, so a later AppInitializer replaces context and
         * appInfo for objects built afterwards, while already cached dependencies keep the values
         * they were built with.
         */
        init {
            DependencyProvider.context = context
            DependencyProvider.appInfo = appInfo
        }
    }
}
