/*
 * Turns event-bus update events into a stream of TopicKey values. start registers this object with
 * LoggerSingleton's logger on the UI scheduler, and the two Subscribe handlers push keys into a
 * subject that observeUpdates exposes.
 */
package com.solrodor.news.podcast

import app.podcasts.topic.TopicKey
import app.glide.LoggerSingleton
import com.squareup.otto.Subscribe
import com.solrodor.library.event.TacoUpdateErrorEvent
import com.solrodor.library.event.TacoUpdateEvent
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Scheduler
import io.reactivex.functions.Action
import io.reactivex.subjects.PublishSubject
import timber.log.Timber

class TopicUpdatePublisher(
    private val uiScheduler: Scheduler
) {
    /**
     * A PublishSubject does not replay, so observers subscribed after an event never receive it.
     */
    private val updates = PublishSubject.create<TopicKey>()

    fun observeUpdates(): Observable<TopicKey> = updates.hide()

    fun start() {
        // A failure to register is logged and swallowed, and afterwards no bus events reach this
        // object.
        Completable.fromAction(Action { LoggerSingleton.INSTANCE.logger.register(this) })
            .subscribeOn(uiScheduler)
            .doOnError { Timber.e(it) }
            .onErrorComplete()
            .subscribe()
    }

    @Subscribe
    fun onErrorLoadingData(event: TacoUpdateErrorEvent) {
        // A load error is reported as an unfollowed key.
        val tacoKey = event.tacoKey
        updates.onNext(TopicKey.UnfollowedTopicKey(tacoKey))
    }

    @Subscribe
    fun onTacoUpdatedEvent(event: TacoUpdateEvent) {
        val tacoKey = event.tacoKey
        val loading = event.isLoading
        updates.onNext(TopicKey.FollowedTopicKey(tacoKey, loading))
    }
}
