/*
 * Sends stored events to the remote API by type and deletes each batch once the server accepts it.
 * dispatchAsync runs the pass on the io scheduler. Each type is read from the DAO, split into
 * batches, mapped to a request body and posted, one type after another.
 */
package com.alsazo.datacollector.data.dispatcher

import android.util.Log
import app.events.DependencyProvider
import app.events.mapper.EventMapper
import app.events.mapper.EventMetadata
import app.tracking.api.DataCollectorApi
import com.alsazo.datacollector.data.persistence.EventDao
import com.alsazo.datacollector.data.persistence.EventEntity
import io.reactivex.Completable
import io.reactivex.Scheduler
import io.reactivex.Single
import io.reactivex.functions.BiFunction
import okhttp3.Response

/**
 * When a [dispatchAsync] call is made, this [EventsDispatcher] will check for all the event types and send them
 */

internal class EventsDispatcher(private val eventDao: EventDao,
                                private val eventMapper: EventMapper,
                                private val apiService: DataCollectorApi,
                                private val ioScheduler: Scheduler) {

    constructor() : this(DependencyProvider.getEventDao(),
            DependencyProvider.getEventMapper(), DependencyProvider.getRemoteEventStore(), DependencyProvider.getScheduler())

    /**
     * Nothing runs until the Completable is subscribed, and then the blocking work below happens
     * on an ioScheduler thread.
     */
    fun dispatchAsync(): Completable = Completable.fromAction {
        sendAllEventTypes()
    }.subscribeOn(ioScheduler)

    private fun sendAllEventTypes() {
        EventMetadata.eventTypes.forEach { sendEventType(it) }
    }

    /**
     * Blocks until every batch of this type is handled. An error is logged and then rethrown by
     * blockingAwait, which stops the remaining types and fails dispatchAsync.
     */
    private fun sendEventType(type: EventMetadata) {
        // Buffering turns the flat stream into lists, so 60 stored events become batches of 25, 25
        // and 10.
        eventDao.getEventsByType(type.type()).flatMapObservable(ListToObservable)
                .buffer(EVENT_GROUPING_COUNT)
                .flatMapSingle { zipWithResponse(it, type) }
                .subscribeOn(ioScheduler)
                .doOnNext(this::handleResponse)
                .doOnError(this::logError)
                .ignoreElements()
                .blockingAwait()
    }

    /**
     * Only a successful response deletes its batch, so failed batches stay stored for the next
     * dispatch. The response is closed in both cases.
     */
    private fun handleResponse(result: Pair<List<EventEntity>, Response>) {
        if (result.second.isSuccessful) {
            eventDao.deleteEvents(result.first)
        } else {
            Log.w(TAG, "Request was not successful: ${result.second}")
        }
        result.second.close()
    }

    private fun logError(e: Throwable) {
        e.printStackTrace()
    }

    /**
     * Chooses the mapper by the type's remote class and turns the whole batch into one request
     * body.
     */
    private fun toApiEvent(type: EventMetadata, it: List<EventEntity>) = eventMapper.getRemoteMapper(type.getRemoteClass() as Class<DataCollectorApi.EventBody>)
            .fromEntities(it) as DataCollectorApi.EventBody

    private fun sendBatch(entities: List<EventEntity>, type: EventMetadata): Single<Response> = Single.just(entities)
            .map { toApiEvent(type, it) }
            .flatMap { apiService.track(type, it) }

    // Pairs the sent batch with its response so that the batch can be deleted once the request succeeds
    private fun zipWithResponse(list: List<EventEntity>, type: EventMetadata): Single<Pair<List<EventEntity>, Response>> =
            Single.zip(sendBatch(list, type), Single.just(list), BiFunction { response: Response, _: List<EventEntity> -> Pair(list, response) })

    companion object {
        private const val TAG = "EventsDispatcher"
        private const val EVENT_GROUPING_COUNT = 25
    }
}
