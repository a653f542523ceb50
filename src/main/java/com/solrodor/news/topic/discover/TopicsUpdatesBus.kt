/*
 * Turns events from the shared logger bus into a stream of TopicsUpdateEvent values for the
 * discover screen. It registers itself on that bus, and its two subscriber methods push mapped
 * events into a subject that getUpdates exposes.
 */
package com.solrodor.news.topic.discover

import com.solrodor.library.event.ConfigSuccessEvent
import com.solrodor.library.event.SelectedTopicsUpdatedEvent
import app.glide.LoggerSingleton
import discover.data.TopicsUpdateEvent
import com.squareup.otto.Subscribe
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Scheduler
import io.reactivex.subjects.PublishSubject

class TopicsUpdatesBus(private val uiScheduler: Scheduler) {

    /**
     * Delivers only events emitted after a caller subscribes; nothing is replayed.
     */
    private val updatesSubject = PublishSubject.create<TopicsUpdateEvent>()

    init {
        // Registration runs asynchronously on uiScheduler, so events posted before it runs are not
        // delivered here.
        Completable
                .fromAction { registerWithEventBus() }
                .subscribeOn(uiScheduler)
                .subscribe()
    }

    private fun registerWithEventBus() {
        LoggerSingleton.INSTANCE.logger.register(this)
    }

    @Subscribe fun onConfigUpdated(configEvent: ConfigSuccessEvent) {
        updatesSubject.onNext(TopicsUpdateEvent.TopicsRefreshed)
    }

    @Subscribe fun onTacosListUpdated(event: SelectedTopicsUpdatedEvent) {
        // Maps numeric origins 0, 1 and 2 to TopicsUpdateEvent values; any other value throws
        // inside the event handler.
        val updateEvent = when (event.origin) {
            0 -> TopicsUpdateEvent.TopicsLoading
            1 -> TopicsUpdateEvent.TopicsLoadFailed
            2 -> TopicsUpdateEvent.TopicsEmpty
            else -> throw IllegalArgumentException("Unknown event origin: ${event.origin}")
        }
        updatesSubject.onNext(updateEvent)
    }

    /**
     * hide keeps callers from emitting into the subject.
     */
    fun getUpdates(): Observable<TopicsUpdateEvent> = updatesSubject.hide()
}
