package com.solrodor.news.podcast

import app.podcasts.topic.TopicKey
import app.glide.LoggerSingleton
import c.f.a.k_2
import com.solrodor.library.event.TacoUpdateErrorEvent
import com.solrodor.library.event.TacoUpdateEvent
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Scheduler
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import io.reactivex.subjects.PublishSubject
import k.a.b_2

/**
 * Turns taco bus events into a stream of topic keys.
 */
class TopicUpdatePublisher(
    private val uiScheduler: Scheduler
) {
    private val updates = PublishSubject.v<TopicKey>()

    /**
     * Subscribers only get events emitted after they subscribe.
     */
    fun observeUpdates(): Observable<TopicKey> = updates.k()

    fun start() {
        // Registration on the event bus runs on uiScheduler; errors are logged, not rethrown.
        Completable.c(Action { LoggerSingleton.bus.a(this) })
            .b(uiScheduler)
            .a(Consumer<Throwable>(b_2::b))
            .g()
    }

    @k_2
    fun onErrorLoadingData(event: TacoUpdateErrorEvent) {
        val tacoKey = event.tacoKey
        updates.a(TopicKey.UnfollowedTopicKey(tacoKey))
    }

    @k_2
    fun onTacoUpdatedEvent(event: TacoUpdateEvent) {
        val tacoKey = event.tacoKey
        val loading = event.isLoading
        updates.a(TopicKey.FollowedTopicKey(tacoKey, loading))
    }
}
