/*
 * Records user events into the local event database on a background scheduler and starts uploads
 * of the stored events. obtain() builds a single EventTracker from DependencyProvider's
 * dependencies, and building it schedules the upload job and starts location updates. Each tracked
 * article event first makes sure a live session exists, then is mapped to an entity by its runtime
 * class and inserted. Failures are logged, never thrown to the caller.
 */
package app.events

import android.content.Context
import android.util.Log
import app.events.mapper.EventMapper
import app.events.mapper.UserEvent
import app.events.location.LocationManager
import app.tracking.session.SessionManager
import com.alsazo.datacollector.data.dispatcher.DispatcherJobScheduler
import com.alsazo.datacollector.data.dispatcher.EventsDispatcher
import com.alsazo.datacollector.data.persistence.EventDao
import com.alsazo.datacollector.view.EventsListActivity
import io.reactivex.Completable
import io.reactivex.Scheduler

class EventTracker private constructor(
    private val eventDao: EventDao,
    private val eventMapper: EventMapper,
    private val sessionManager: SessionManager,
    locationManager: LocationManager,
    jobScheduler: DispatcherJobScheduler,
    private val scheduler: Scheduler
) {

    init {
        jobScheduler.scheduleJob()
        locationManager.start()
    }

    companion object TrackerFactory {
        @Volatile private var instance: EventTracker? = null

        /**
         * The volatile field and the second null check inside synchronized make concurrent first
         * callers create only one tracker, so the job is scheduled and location started once.
         */
        @JvmStatic
        fun obtain(): EventTracker =
            instance ?: synchronized(this) {
                instance ?: createTracker().also { instance = it }
            }

        private fun createTracker(): EventTracker =
            EventTracker(
                DependencyProvider.getEventDao(),
                DependencyProvider.getEventMapper(),
                DependencyProvider.getSessionManager(),
                DependencyProvider.getLocationManager(),
                DependencyProvider.getDispatcher(),
                DependencyProvider.getScheduler()
            )
    }

    /**
     * Makes the session current in SessionManager and also inserts it as an event of its own.
     */
    fun startSession(session: UserEvent.Session) {
        sessionManager.startSession(session)
        dispatchInBackground(session)
    }

    /**
     * Starts the passed session only when none has started or the current one has expired. A live
     * session causes the passed one to be ignored.
     */
    private fun saveSessionIfNeeded(session: UserEvent.Session) {
        when (sessionManager.hasStarted && !sessionManager.isSessionExpired) {
            true -> Unit
            false -> startSession(session)
        }
    }

    fun track(data: UserEvent.ArticleData) {
        persistAndDispatch(data, data.session)
    }

    private fun persistAndDispatch(userEvent: UserEvent, session: UserEvent.Session) {
        saveSessionIfNeeded(session)
        dispatchInBackground(userEvent)
    }

    /**
     * The mapper lookup and the insert both run inside the background callable. An event class not
     * registered in EventMetadata gives index -1, and the resulting IndexOutOfBoundsException is
     * logged there instead of reaching the caller.
     */
    private fun dispatchInBackground(userEvent: UserEvent) {
        runAsync {
            eventDao.insert(eventMapper.getDatabaseMapper(userEvent.javaClass).toEntity(userEvent))
        }
    }

    fun scheduleUpload() {
        // A new dispatcher per call; a failed upload is only logged, its events stay stored.
        EventsDispatcher()
            .dispatchAsync()
            .subscribeOn(scheduler)
            .subscribe({}, { Log.w("EventTracker", "Event upload failed", it) })
    }

    fun openEventsList(context: Context) {
        EventsListActivity.openEventsList(context)
    }

    /**
     * Errors raised by the function reach the onError handler and are logged with Log.w.
     */
    private fun runAsync(function: () -> Unit) {
        Completable.fromCallable(function).subscribeOn(scheduler)
            .subscribe({}, { Log.w("EventTracker", "Event tracking failed", it) })
    }
}
